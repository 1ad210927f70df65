/*
 * Reuses the whole Toutiao native ad flow and changes only two steps: the request goes through the
 * express draw-feed loader, and the rendered view fills the content. It is a separate singleton
 * with its own config label, so it and IFNativeAds each hold their own ad.
 */
package com.garlavel.toutiao.ads;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.garlavel.config.IFConfigKey;

/**
 * Toutiao express draw-feed video, shown full size over the content. A draw feed is a native feed:
 * it loads, shows and is dismissed as IFNativeAds, and reports through IFNativeAdsListener.
 */
public class IFDrawFeedVideoAds extends IFNativeAds {

    private static final String TAG = "IFDrawFeedVideoAds";

    /**
     * Hides IFNativeAds.mInstance, so each class keeps its own singleton.
     */
    protected static IFDrawFeedVideoAds mInstance;

    protected IFDrawFeedVideoAds(Activity context) {
        // DRAW_FEED_VIDEO_ID is the label used for the config id, the enable switch and the
        // meta-data fallback key.
        super(context, IFConfigKey.DRAW_FEED_VIDEO_ID);
    }

    public static void init(Activity context) {
        if (mInstance == null) {
            mInstance = new IFDrawFeedVideoAds(context);
        }
    }

    public static IFDrawFeedVideoAds getInstance() {
        if (mInstance == null) {
            Log.i(TAG, "garlaVelLog: draw feed ads did not initialized, please call 'IFDrawFeedVideoAds.init(context)' ");
        }
        return mInstance;
    }

    @Override
    protected void loadAd(AdSlot adSlot) {
        // Because this object is passed as the listener, results arrive in the
        // onNativeExpressAdLoad and onError methods inherited from IFNativeAds.
        IFTTAdsManager.getInstance().getAdsLoader().loadExpressDrawFeedAd(adSlot, this);
    }

    @Override
    protected FrameLayout.LayoutParams createLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
