/*
 * vivo native express ad on top of IFVivoViewAds. It supplies the SDK ad object, places it by an
 * explicit rectangle, and forwards the overridden hooks to the native listener, tagged VIVO.
 * Unlike the Toutiao native ad, it renders nothing itself: show only hands layout params on.
 */
package com.garlavel.vivosdk.ads;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.garlavel.ads.listener.IFNativeAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.config.IFConfigKey;
import com.vivo.mobilead.model.AdParams;
import com.vivo.mobilead.model.VivoAd;
import com.vivo.mobilead.nativead.VivoNativeExpressAd;

/**
 * vivo native express ad, placed at the rect it is shown with.
 */
public class IFNativeAds extends IFVivoViewAds {
    private static final String TAG = "IFNativeAds";

    protected static IFNativeAds instance;
    protected IFNativeAdsListener listener;

    public IFNativeAds(Activity activity) {
        super(activity, IFConfigKey.NATIVE_ID);
    }

    public static void init(Activity activity) {
        if (instance == null) {
            instance = new IFNativeAds(activity);
        }
    }

    public static IFNativeAds getInstance() {
        if (instance == null) {
            Log.i(TAG, "garlaVelLog vivo: native ads did not initialized, please call 'IFNativeAds.init(context)' ");
        }
        return instance;
    }

    public void setAdsListener(IFNativeAdsListener adsListener) {
        listener = adsListener;
    }

    public void show(int x, int y, int width, int height) {
        // Top-left gravity makes the margins act as offsets inside the content; show(50, 200, 600,
        // 300) puts a 600 by 300 px ad 50 px from the left and 200 px from the top.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.LEFT);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        show(layoutParams);
    }

    public void hide() {
        remove();
    }

    @Override
    protected VivoAd createAd(AdParams params) {
        // This object is handed to the SDK ad as its listener.
        return new VivoNativeExpressAd(activity, params, this);
    }

    @Override
    protected void onLoaded() {
        // Each hook reports only when a listener is set, so events before setAdsListener are lost.
        if (listener != null) listener.onNativeLoaded(AdsChannel.VIVO);
    }

    @Override
    protected void onFailed(AdsErrorCode errorCode) {
        if (listener != null) listener.onNativeFailed(AdsChannel.VIVO, errorCode);
    }

    @Override
    protected void onClicked() {
        if (listener != null) listener.onNativeClicked(AdsChannel.VIVO);
    }

    @Override
    protected void onExpanded() {
        if (listener != null) listener.onNativeExpanded(AdsChannel.VIVO);
    }

    @Override
    protected void onCollapsed() {
        if (listener != null) listener.onNativeCollapsed(AdsChannel.VIVO);
    }
}
