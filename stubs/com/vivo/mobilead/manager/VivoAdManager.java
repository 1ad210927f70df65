package com.vivo.mobilead.manager;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the vivo ad SDK (an ad service: no ad server is called). 
 * init records the app id; every ad is served from its position id alone.
 */
public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        // Only logs; nothing is set up.
        Log.i("VivoAdManager", "init appId=" + appId);
    }
}
