/*
 * Sends game events to Firebase Analytics and to AppLog, chosen by bit flags given to
 * startSession. Each track method checks a per-backend flag, so events sent before startSession,
 * or meant for a backend that was not selected, are dropped without error. trackEvent sends at
 * most one value, under the fixed key "key". The level and boost events build one Bundle with
 * fixed keys and pass it to each enabled backend.
 */
package com.garlavel.libmediation.analytics;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;

public class IFAnalytics {
    protected static IFAnalytics instance = null;
    protected Context context = null;
    protected FirebaseAnalytics firebaseAnalytics = null;
    protected boolean isFirebaseInitialized = false;
    protected boolean isTEAInitialized = false;
    protected boolean isDubugMode = false;

    public static IFAnalytics instance() {
        if (null == instance) {
            synchronized (IFAnalytics.class) {
                if (null == instance) {
                    instance = new IFAnalytics();
                }
            }
        }
        return instance;
    }

    public void startSession(Context context, int provider) {
        this.context = context;

        // provider is a bit mask: 3 enables both backends, 2 only AppLog and 1 only Firebase.
        if (IFAnalyticsInfo.TEA == (IFAnalyticsInfo.TEA & provider)) {
            isTEAInitialized = true;

            String appKey = IFAnalyticsInfo.getAppKey_TEA(context);
            String channel = IFAnalyticsInfo.getChannel(context);
            InitConfig config = new InitConfig(appKey, channel);
            // The channel read from manifest meta-data picks the URI setting: exactly "GooglePlay"
            // gives 2, and any other value gives 0.
            if (channel.equals("GooglePlay"))
                config.setUriConfig(2);
            else
                config.setUriConfig(0);

            config.setEnablePlay(true);
            // isDubugMode is read only here, so changing it after startSession does not change
            // AppLog logging.
            AppLog.setEnableLog(isDubugMode);
            AppLog.init(context, config);
        }

        if (IFAnalyticsInfo.FIREBASE == (IFAnalyticsInfo.FIREBASE & provider)) {
            isFirebaseInitialized = true;
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
    }

    // 开始追踪
    public void trackEvent(@NonNull String eventName, @Nullable String keyValue) {
        if (isFirebaseInitialized) {
            // A null or empty value logs the bare event. Otherwise the value goes in under "key".
            if (null == keyValue || keyValue.isEmpty()) {
                firebaseAnalytics.logEvent(eventName, null);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("key", keyValue);
                firebaseAnalytics.logEvent(eventName, bundle);
            }
        }
        if (isTEAInitialized) {
            // JSONObject.put can throw JSONException. The failure is printed, and by then the
            // Firebase event above has already been logged.
            try {
                if (null == keyValue || keyValue.isEmpty()) {
                    AppLog.onEventV3(eventName, (JSONObject) null);
                } else {
                    JSONObject jo = new JSONObject();
                    jo.put("key", keyValue);
                    AppLog.onEventV3(eventName, jo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void trackLevelEvent(int restaurant, int level, int star, int startOrend) {
        // Example: trackLevelEvent(1, 5, 3, 0) sends restaurant=1, lv=5, star=3 and start_or_end=0
        // as the event "Level".
        Bundle bundle = new Bundle();
        bundle.putInt("restaurant", restaurant);
        bundle.putInt("lv", level);
        bundle.putInt("star", star);
        bundle.putInt("start_or_end", startOrend);

        if (isFirebaseInitialized) {
            firebaseAnalytics.logEvent("Level", bundle);
        }
        if (isTEAInitialized) {
            AppLog.onEventV3("Level", bundle);
        }
    }

    public void trackBoostEvent(int restaurant, int level, int star, String boost) {
        Bundle bundle = new Bundle();
        bundle.putInt("restaurant", restaurant);
        bundle.putInt("lv", level);
        bundle.putInt("star", star);
        bundle.putString("boost", boost);

        if (isFirebaseInitialized) {
            firebaseAnalytics.logEvent("Boost", bundle);
        }
        if (isTEAInitialized) {
            AppLog.onEventV3("Boost", bundle);
        }
    }
}
