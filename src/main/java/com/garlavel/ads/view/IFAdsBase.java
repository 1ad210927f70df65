/*
 * Common contract of every ad wrapper: start a load, report whether an ad is ready, and report
 * whether a load is under way.
 */
package com.garlavel.ads.view;

/**
 * 所有广告类的基类。
 */
public abstract class IFAdsBase {
    /**
     * 是否正在加载广告, 由子类设置
     */
    protected boolean isAdsLoading = false;

    public abstract void preload();

    public abstract boolean isPreloaded();

    public abstract boolean isAdsLoading();
}
