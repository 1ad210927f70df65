/*
 * Rewarded-video callbacks tagged with their AdsChannel; onRewarded also carries the reward item,
 * its amount and whether the video was skipped.
 */
package com.garlavel.ads.listener;

import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;

public interface IFRewardedAdsListener {
    void onRewardedLoaded(AdsChannel channel);

    void onRewardedFailed(AdsChannel channel, AdsErrorCode errorCode);

    void onRewardedClicked(AdsChannel channel);

    void onRewardedExpanded(AdsChannel channel);

    void onRewardedCollapsed(AdsChannel channel);

    void onRewarded(AdsChannel channel, String item, int amount, boolean isSkipped);
}
