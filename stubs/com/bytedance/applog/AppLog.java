package com.bytedance.applog;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the AppLog analytics service (no analytics server): logs init and each event with
 * its values under the tag "AppLog", as "event name params".
 */
public class AppLog {
    public static final String TAG = "AppLog";

    /**
     * Empty here, so the flag changes nothing; in the real SDK it switches the SDK's own logging.
     */
    public static void setEnableLog(boolean enable) {
    }

    public static void init(Context context, InitConfig config) {
        Log.i(TAG, "init appKey=" + config.appKey + " channel=" + config.channel + " uriConfig=" + config.uriConfig);
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.i(TAG, "event " + event + " " + params);
    }

    public static void onEventV3(String event, Bundle params) {
        StringBuilder values = new StringBuilder("{");
        for (String key : new java.util.TreeSet<>(params.keySet())) {
            values.append(values.length() > 1 ? "," : "").append(key).append('=').append(params.get(key));
        }
        Log.i(TAG, "event " + event + " " + values.append('}'));
    }
}
