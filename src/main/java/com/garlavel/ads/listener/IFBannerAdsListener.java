/*
 * Banner callbacks, each tagged with the AdsChannel that raised it; a failure also carries an
 * AdsErrorCode giving its cause.
 */
package com.garlavel.ads.listener;

import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;

public interface IFBannerAdsListener {
    void onBannerLoaded(AdsChannel channel);

    void onBannerFailed(AdsChannel channel, AdsErrorCode errorCode);

    void onBannerClicked(AdsChannel channel);

    void onBannerExpanded(AdsChannel channel);

    void onBannerCollapsed(AdsChannel channel);
}
