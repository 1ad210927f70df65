/*
 * Splash callbacks for load, failure, click, expanded and collapsed events, each tagged with its
 * AdsChannel; failures add an AdsErrorCode.
 */
package com.garlavel.ads.listener;

import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;

public interface IFSplashAdsListener {
    void onSplashLoaded(AdsChannel channel);

    void onSplashFailed(AdsChannel channel, AdsErrorCode errorCode);

    void onSplashClicked(AdsChannel channel);

    void onSplashExpanded(AdsChannel channel);

    void onSplashCollapsed(AdsChannel channel);
}
