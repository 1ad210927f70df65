/*
 * Banner for the vivo channel on top of IFVivoViewAds. This class supplies the SDK banner object
 * and forwards the overridden hooks to the banner listener, tagged VIVO. Its only own state is the
 * gravity, which show and setLayout use to place the banner in the content.
 */
package com.garlavel.vivosdk.ads;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlavel.ads.listener.IFBannerAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.config.IFConfigKey;
import com.garlavel.toutiao.ads.IFBannerAds.LAYOUT_TYPE;
import com.vivo.mobilead.banner.VivoBannerAd;
import com.vivo.mobilead.model.AdParams;
import com.vivo.mobilead.model.VivoAd;

/**
 * vivo banner, at the bottom of the content until setLayout moves it.
 */
public class IFBannerAds extends IFVivoViewAds {
    private static final String TAG = "IFBannerAds";
    /**
     * Gravity of each LAYOUT_TYPE value, from kLayoutTopLeft to kLayoutBottomRight.
     */
    private static final int[] LAYOUT_GRAVITY = {
            Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.TOP | Gravity.RIGHT,
            Gravity.CENTER_VERTICAL | Gravity.LEFT, Gravity.CENTER, Gravity.CENTER_VERTICAL | Gravity.RIGHT,
            Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.RIGHT};

    protected static IFBannerAds instance;
    protected IFBannerAdsListener listener;
    /**
     * Starts at bottom centre; setLayout replaces it, and every later show uses the new value.
     */
    private int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

    public IFBannerAds(Activity activity) {
        super(activity, IFConfigKey.BANNER_ID);
    }

    public static void init(Activity activity) {
        if (instance == null) {
            instance = new IFBannerAds(activity);
        }
    }

    public static IFBannerAds getInstance() {
        if (instance == null) {
            Log.i(TAG, "garlaVelLog vivo: banner ads did not initialized, please call 'IFBannerAds.init(context)' ");
        }
        return instance;
    }

    public void setAdsListener(IFBannerAdsListener adsListener) {
        listener = adsListener;
    }

    public void show() {
        // Wraps the banner at its natural size and places it by the current gravity.
        show(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
    }

    /**
     * Takes an IFBannerAds.LAYOUT_TYPE value; an unknown one keeps the current place.
     */
    public void setLayout(int layout) {
        // The LAYOUT_TYPE constants are taken as consecutive from kLayoutTopLeft, so the offset
        // indexes the table: kLayoutTopLeft + 4 gives CENTER, and kLayoutTopLeft + 8 gives bottom
        // right.
        int index = layout - LAYOUT_TYPE.kLayoutTopLeft;
        if (index < 0 || index >= LAYOUT_GRAVITY.length) {
            return;
        }
        gravity = LAYOUT_GRAVITY[index];
        // A banner already on screen is shown again with the new gravity so it moves at once;
        // otherwise the gravity waits for the next show.
        if (getShownView() != null) {
            show();
        }
    }

    @Override
    protected VivoAd createAd(AdParams params) {
        // This object is handed to the SDK banner as its listener.
        return new VivoBannerAd(activity, params, this);
    }

    @Override
    protected void onLoaded() {
        // Each hook reports only when a listener is set, so events before setAdsListener are lost.
        if (listener != null) listener.onBannerLoaded(AdsChannel.VIVO);
    }

    @Override
    protected void onFailed(AdsErrorCode errorCode) {
        if (listener != null) listener.onBannerFailed(AdsChannel.VIVO, errorCode);
    }

    @Override
    protected void onClicked() {
        if (listener != null) listener.onBannerClicked(AdsChannel.VIVO);
    }

    @Override
    protected void onExpanded() {
        if (listener != null) listener.onBannerExpanded(AdsChannel.VIVO);
    }

    @Override
    protected void onCollapsed() {
        if (listener != null) listener.onBannerCollapsed(AdsChannel.VIVO);
    }
}
