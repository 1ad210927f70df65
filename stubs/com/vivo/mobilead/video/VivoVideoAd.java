package com.vivo.mobilead.video;

import android.app.Activity;

import com.vivo.ad.video.VideoAdListener;
import com.vivo.ad.video.VideoAdResponse;

import adstub.AdStage;

/**
 * Stand-in for the vivo ad SDK (an ad service: no ad server is called). 
 * loadAd answers onAdLoad with a playable response for a non-empty position id, onAdFailed for an
 * empty one, later on the main thread.
 */
public class VivoVideoAd {
    private final VideoAdParams params;
    private final VideoAdListener listener;

    public VivoVideoAd(Activity activity, VideoAdParams params, VideoAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        AdStage.post(new Runnable() {
            @Override
            public void run() {
                // The only failure here; the activity passed to the constructor is never used.
                if (!AdStage.hasId(params.positionId)) {
                    listener.onAdFailed("no position id");
                } else {
                    listener.onAdLoad(new VideoAdResponse(listener));
                }
            }
        });
    }
}
