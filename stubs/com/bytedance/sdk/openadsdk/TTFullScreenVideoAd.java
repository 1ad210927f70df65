package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import adstub.AdStage;

/**
 * Stand-in for the Toutiao ad SDK (an ad service: no ad server is called). 
 * Showing plays a stand-in video: onAdShow, then onVideoComplete (or onSkippedVideo), then onAdClose.
 */
public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Empty: the listener is dropped, and onAdVideoBarClick is never called.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showFullScreenVideoAd(Activity activity) {
        AdStage.playVideo(activity, new AdStage.VideoCallbacks() {
            public void onShow() {
                listener.onAdShow();
            }

            public void onComplete() {
                listener.onVideoComplete();
            }

            public void onSkip() {
                listener.onSkippedVideo();
            }

            public void onClose(boolean completed) {
                listener.onAdClose();
            }
        });
    }
}
