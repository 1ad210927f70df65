/*
 * Drives one Toutiao splash from request to removal. preload checks the switch, builds the slot
 * and calls the shared loader. onSplashAdLoad stores the ad and shows it at once, so callers have
 * no separate show step. The view stays on the content until the SDK reports onAdTimeOver, which
 * removes it, drops the ad and fires collapsed. init must be given an Activity before preload,
 * because both the meta-data lookup and the view container come from it.
 */
package com.garlavel.toutiao.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.garlavel.ads.listener.IFSplashAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.util.IFUtil;
import com.garlavel.ads.view.IFAdsBase;
import com.garlavel.config.IFAdsConfigManager;
import com.garlavel.config.IFConfigKey;

/**
 * Toutiao splash. A loaded splash shows at once over the activity given to init; it ends with
 * collapsed when its time is over, or with failed when it cannot load.
 */
public class IFSplashAds extends IFAdsBase implements TTAdNative.SplashAdListener, TTSplashAd.AdInteractionListener {

    private static final String TAG = "IFSplashAds";
    /**
     * Manifest meta-data key read when the config has no Toutiao splash id.
     */
    private static final String SPLASH_ID_KEY = "toutiao_splash_id";
    /**
     * Load timeout passed to loadSplashAd.
     */
    private static final int SPLASH_LOAD_TIMEOUT = 3000;

    protected static IFSplashAds mInstance;

    protected Activity context;
    protected boolean isDebug = false;
    protected IFSplashAdsListener listener;

    private TTSplashAd splashAd = null;
    private View splashView = null;
    /**
     * Set once the view is added, so isPreloaded turns false and the same ad is never added twice.
     */
    private boolean isShown = false;

    public static IFSplashAds getInstance() {
        if (mInstance == null) {
            mInstance = new IFSplashAds();
        }
        return mInstance;
    }

    public void init(Activity context) {
        this.context = context;
    }

    public void setAdsListener(IFSplashAdsListener listener) {
        this.listener = listener;
    }

    public void setDebugMode(boolean isDebug) {
        this.isDebug = isDebug;
    }

    @Override
    public void preload() {
        // A closed switch is reported as failed with SWITCH_OFF at once, before the loading check,
        // so this happens even while another load runs.
        if (!IFAdsConfigManager.getInstance().isAdsEnable(AdsChannel.TOUTIAO, IFConfigKey.SPLASH_ID)) {
            if (listener != null) {
                listener.onSplashFailed(AdsChannel.TOUTIAO, AdsErrorCode.SWITCH_OFF);
            }
            return;
        }
        // A second call during a load returns silently; the first load's callback answers for
        // both.
        if (isAdsLoading) {
            return;
        }
        isAdsLoading = true;

        String adsId = IFAdsConfigManager.getInstance().getAdsId(IFConfigKey.SPLASH_ID, AdsChannel.TOUTIAO);
        if (adsId.isEmpty()) {
            adsId = IFUtil.getMetaData(context, SPLASH_ID_KEY);
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adsId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        IFTTAdsManager.getInstance().getAdsLoader().loadSplashAd(adSlot, this, SPLASH_LOAD_TIMEOUT);
    }

    @Override
    public boolean isPreloaded() {
        // Ready means loaded and not yet shown; once onAdTimeOver drops the ad this is false
        // again.
        return splashAd != null && !isShown;
    }

    @Override
    public boolean isAdsLoading() {
        return isAdsLoading;
    }

    /**
     * Shows a loaded splash that has not been shown yet over the whole content.
     */
    public void showSplashAds() {
        if (!isPreloaded()) {
            return;
        }
        isShown = true;
        // The SDK supplies the view, which is kept so onAdTimeOver can remove it.
        splashView = splashAd.getSplashView();
        ViewGroup container = context.findViewById(android.R.id.content);
        container.addView(splashView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onError(int code, String message) {
        isAdsLoading = false;
        if (isDebug) Log.i(TAG, "garlaVelLog fail to load Splash Ads. errorCode: " + code + " errorMessage: " + message);
        if (listener != null) {
            listener.onSplashFailed(AdsChannel.TOUTIAO, AdsErrorCode.SERVER_ERROR);
        }
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        isAdsLoading = false;
        // Storing a new ad resets isShown, so an ad loaded again can be shown.
        splashAd = ad;
        isShown = false;
        splashAd.setSplashInteractionListener(this);
        if (listener != null) {
            listener.onSplashLoaded(AdsChannel.TOUTIAO);
        }
        // Shows at once after every successful load; showSplashAds returns early only if this ad
        // was already shown.
        showSplashAds();
    }

    @Override
    public void onAdClicked(View view, int type) {
        if (listener != null) {
            listener.onSplashClicked(AdsChannel.TOUTIAO);
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        if (listener != null) {
            listener.onSplashExpanded(AdsChannel.TOUTIAO);
        }
    }

    @Override
    public void onAdTimeOver() {
        // Removes the view from whatever parent holds it, and does nothing if the view was never
        // added or is already removed.
        if (splashView != null && splashView.getParent() != null) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
        }
        splashView = null;
        // Dropping the ad makes isPreloaded false; isShown stays true until the next load resets
        // it.
        splashAd = null;
        if (listener != null) {
            listener.onSplashCollapsed(AdsChannel.TOUTIAO);
        }
    }
}
