package com.vivo.ad.video;

import android.app.Activity;

import adstub.AdStage;

/**
 * Stand-in for the vivo ad SDK (an ad service: no ad server is called). 
 * Playing shows a stand-in video: onVideoStart, onVideoCompletion, then onVideoCloseAfterComplete;
 * skipped, it ends with onVideoClose.
 */
public class VideoAdResponse {
    private final VideoAdListener listener;

    public VideoAdResponse(VideoAdListener listener) {
        this.listener = listener;
    }

    public void playVideoAD(Activity activity) {
        AdStage.playVideo(activity, new AdStage.VideoCallbacks() {
            public void onShow() {
                listener.onVideoStart();
            }

            public void onComplete() {
                listener.onVideoCompletion();
            }

            // Empty: a skip is heard only through onVideoClose, whose position is always 0.
            public void onSkip() {
            }

            public void onClose(boolean completed) {
                if (completed) {
                    listener.onVideoCloseAfterComplete();
                } else {
                    listener.onVideoClose(0);
                }
            }
        });
    }
}
