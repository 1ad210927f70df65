/*
 * vivo splash on top of IFVivoViewAds. It supplies the VivoSplashAd, always shows it full size
 * over the content, and forwards the overridden hooks to the splash listener, tagged VIVO. A
 * single instance, created by the first init, serves the whole process.
 */
package com.garlavel.vivosdk.ads;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlavel.ads.listener.IFSplashAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.config.IFConfigKey;
import com.vivo.mobilead.model.AdParams;
import com.vivo.mobilead.model.VivoAd;
import com.vivo.mobilead.splash.VivoSplashAd;

/**
 * vivo splash, the fallback when the Toutiao splash fails: showSplashAds loads it and shows it over
 * the whole content; it ends with collapsed when its time is over, or with failed.
 */
public class IFSplashAds extends IFVivoViewAds {
    private static final String TAG = "IFSplashAds";

    protected static IFSplashAds instance;
    protected IFSplashAdsListener listener;

    public IFSplashAds(Activity activity) {
        super(activity, IFConfigKey.SPLASH_ID);
    }

    /**
     * The first call wins, so a second call leaves a splash under way alone.
     */
    public static void init(Activity activity) {
        if (instance == null) {
            instance = new IFSplashAds(activity);
        }
    }

    public static IFSplashAds getInstance() {
        if (instance == null) {
            Log.i(TAG, "garlaVelLog vivo: splash ads did not initialized, please call 'IFSplashAds.init(context)' ");
        }
        return instance;
    }

    public void setAdsListener(IFSplashAdsListener adsListener) {
        listener = adsListener;
    }

    public void showSplashAds() {
        // MATCH_PARENT in both directions covers the whole content; the placement is fixed, so
        // unlike the banner there is no layout setter.
        show(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected VivoAd createAd(AdParams params) {
        // This object is handed to the SDK splash as its listener.
        return new VivoSplashAd(activity, params, this);
    }

    @Override
    protected void onLoaded() {
        // Each hook reports only when a listener is set, so events before setAdsListener are lost.
        if (listener != null) listener.onSplashLoaded(AdsChannel.VIVO);
    }

    @Override
    protected void onFailed(AdsErrorCode errorCode) {
        if (listener != null) listener.onSplashFailed(AdsChannel.VIVO, errorCode);
    }

    @Override
    protected void onClicked() {
        if (listener != null) listener.onSplashClicked(AdsChannel.VIVO);
    }

    @Override
    protected void onExpanded() {
        if (listener != null) listener.onSplashExpanded(AdsChannel.VIVO);
    }

    @Override
    protected void onCollapsed() {
        if (listener != null) listener.onSplashCollapsed(AdsChannel.VIVO);
    }
}
