package com.vivo.ad.video;

/**
 * Stand-in for the vivo ad SDK (an ad service: no ad server is called). 
 */
public interface VideoAdListener {
    void onAdLoad(VideoAdResponse response);

    void onAdFailed(String error);

    void onVideoStart();

    void onVideoCompletion();

    void onVideoClose(int position);

    void onVideoCloseAfterComplete();

    void onVideoError(String error);

    void onFrequency();

    void onNetError(String error);

    void onRequestLimit();
}
