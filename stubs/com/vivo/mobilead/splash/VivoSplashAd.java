package com.vivo.mobilead.splash;

import android.app.Activity;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.AdParams;
import com.vivo.mobilead.model.VivoAd;

import adstub.AdStage;

/**
 * Stand-in for the vivo ad SDK (an ad service: no ad server is called). 
 * A splash: the caller puts getAdView() on screen; its time runs out AdStage.SPLASH_MS later
 * (onAdClosed).
 */
public class VivoSplashAd extends VivoAd {
    public VivoSplashAd(Activity activity, AdParams params, IAdListener listener) {
        super(activity, params.positionId, listener, "vivo 开屏");
    }

    @Override
    protected void onShown() {
        AdStage.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed();
            }
        }, AdStage.SPLASH_MS);
    }
}
