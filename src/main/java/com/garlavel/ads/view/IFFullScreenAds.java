/*
 * Abstract base for full-screen ads tied to the Activity given at construction. Subclasses supply
 * auto-show, showing and release, and every subclass shares one static showing flag.
 */
package com.garlavel.ads.view;

import android.app.Activity;

public abstract class IFFullScreenAds extends IFAdsBase {
    /**
     * 是否正在播放插屏广告
     */
    protected static boolean isFullscreenAdsShowing = false;

    protected Activity activity;

    protected IFFullScreenAds(Activity activity) {
        this.activity = activity;
    }

    /**
     * @return 获取是否自动展示广告
     */
    public abstract boolean isAutoShow();

    /**
     * @param autoShow 设置是否自动展示
     */
    public abstract void setAutoShow(boolean autoShow);

    /**
     * 展示广告
     */
    public abstract boolean show();

    /**
     * 释放广告资源
     */
    public abstract void onDestroy();
}
