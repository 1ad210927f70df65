package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import adstub.AdStage;

/**
 * Stand-in for the Toutiao ad SDK (an ad service: no ad server is called). 
 * Showing plays a stand-in video: onAdShow, then onVideoComplete and onRewardVerify (or
 * onSkippedVideo), then onAdClose.
 */
public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onRewardVerify(boolean verified, int amount, String name);

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        AdStage.playVideo(activity, new AdStage.VideoCallbacks() {
            public void onShow() {
                listener.onAdShow();
            }

            public void onComplete() {
                listener.onVideoComplete();
                // Always verified with amount 1 and an empty name; onVideoError is never called.
                listener.onRewardVerify(true, 1, "");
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
