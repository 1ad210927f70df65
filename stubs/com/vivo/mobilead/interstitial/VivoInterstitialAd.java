package com.vivo.mobilead.interstitial;

import android.app.Activity;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAd;

import adstub.AdStage;

/**
 * Stand-in for the vivo ad SDK (an ad service: no ad server is called). 
 * showAd puts the loaded interstitial in a dialog; closing it is onAdClosed.
 */
public class VivoInterstitialAd extends VivoAd {
    public VivoInterstitialAd(Activity activity, InterstitialAdParams params, IAdListener listener) {
        super(activity, params.positionId, listener, "vivo 插屏");
    }

    public void showAd() {
        AdStage.showInDialog(activity, adView, new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed();
            }
        });
    }
}
