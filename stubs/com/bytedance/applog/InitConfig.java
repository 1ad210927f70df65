package com.bytedance.applog;

/**
 * Stand-in for the AppLog analytics SDK's InitConfig: holds what AppLog.init logs.
 */
public class InitConfig {
    final String appKey;
    final String channel;
    int uriConfig;
    boolean enablePlay;

    public InitConfig(String appKey, String channel) {
        this.appKey = appKey;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }
}
