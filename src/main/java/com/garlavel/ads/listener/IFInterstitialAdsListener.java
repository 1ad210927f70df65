/*
 * Interstitial callbacks for load, failure, click, expanded and collapsed events, each tagged with
 * the AdsChannel that raised it; failures add an AdsErrorCode.
 */
package com.garlavel.ads.listener;

import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;

public interface IFInterstitialAdsListener {
    void onInterstitialLoaded(AdsChannel channel);

    void onInterstitialFailed(AdsChannel channel, AdsErrorCode errorCode);

    void onInterstitialClicked(AdsChannel channel);

    void onInterstitialExpanded(AdsChannel channel);

    void onInterstitialCollapsed(AdsChannel channel);
}
