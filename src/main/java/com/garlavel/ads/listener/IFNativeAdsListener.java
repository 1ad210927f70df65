/*
 * Native ad callbacks for load, failure, click, expanded and collapsed events, each tagged with
 * its AdsChannel; failures add an AdsErrorCode.
 */
package com.garlavel.ads.listener;

import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;

public interface IFNativeAdsListener {
    void onNativeLoaded(AdsChannel channel);

    void onNativeFailed(AdsChannel channel, AdsErrorCode errorCode);

    void onNativeClicked(AdsChannel channel);

    void onNativeExpanded(AdsChannel channel);

    void onNativeCollapsed(AdsChannel channel);
}
