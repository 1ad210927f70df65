package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Toutiao ad SDK (an ad service: no ad server is called). 
 * No ad of the stand-in downloads an app, so nothing calls this.
 */
public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
