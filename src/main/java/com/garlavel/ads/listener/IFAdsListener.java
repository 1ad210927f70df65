/*
 * App-level ad callbacks, one per ad event; every method except onAdsRewarded carries the AdsType
 * ordinal of the ad concerned.
 */
package com.garlavel.ads.listener;

/**
 * 广告回调, type 为 AdsType.getValue()。
 */
public interface IFAdsListener {
    void onAdsLoaded(int type);

    void onAdsClicked(int type);

    void onAdsFailed(int type, String error);

    void onAdsExpanded(int type);

    void onAdsCollapsed(int type);

    void onAdsRewarded(String item, int amount, boolean isSkipped);
}
