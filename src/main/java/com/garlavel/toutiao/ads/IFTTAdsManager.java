/*
 * Connects a host app to the TTAdSdk advertising library and funnels every ad-unit event back into
 * one generic listener. A single shared manager first initialises the SDK in initAdsSDK, taking
 * the app id from the ad config or, failing that, from manifest metadata. initIFAds then creates
 * each ad-unit singleton, registers this manager as its listener and preloads it. Public
 * operations take an integer ad type, resolve it through AdsType and forward to the matching unit,
 * but only while both the activation flag and the channel switch are on. Unit callbacks are
 * re-emitted as AdsType-tagged events, and splash events also go to a separate splash listener.
 * Call initAdsSDK before initIFAds, because only initAdsSDK sets the activation flag that
 * preloading checks.
 */
package com.garlavel.toutiao.ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.garlavel.ads.listener.IFAdsListener;
import com.garlavel.ads.listener.IFBannerAdsListener;
import com.garlavel.ads.listener.IFInterstitialAdsListener;
import com.garlavel.ads.listener.IFNativeAdsListener;
import com.garlavel.ads.listener.IFRewardedAdsListener;
import com.garlavel.ads.listener.IFSplashAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.util.AdsOrientation;
import com.garlavel.ads.util.AdsType;
import com.garlavel.ads.util.IFUtil;
import com.garlavel.config.IFAdsConfigManager;
import com.garlavel.toutiao.R;

/**
 * Implements all five unit listener interfaces so that one object can be registered with every ad
 * unit and translate their per-type callbacks into calls on a single IFAdsListener.
 */
public class IFTTAdsManager implements IFBannerAdsListener, IFRewardedAdsListener,
        IFInterstitialAdsListener, IFSplashAdsListener, IFNativeAdsListener {

    /**
     * Manifest metadata key read by initAdsSDK when the ad config supplies no app id for this
     * channel.
     */
    private final static String TT_ADS_APPID = "toutiao_ads_app_id";

    /**
     * Created on the first getInstance call and kept for the life of the process; every unit
     * callback is routed through this one object.
     */
    protected static IFTTAdsManager instance;

    /**
     * Receives every unit event tagged with an AdsType integer; while it is null, events are
     * silently dropped.
     */
    protected IFAdsListener listener = null;
    /**
     * Gets splash events in addition to listener, and is also the only receiver of the switch-off
     * failure raised by initIFSplashAds.
     */
    protected IFSplashAdsListener splashAdsListener = null;

    /**
     * Stays false until initAdsSDK finishes, and setAdsActive can toggle it later; nearly every
     * public operation returns early or reports false while it is false.
     */
    private boolean isActivated; // Ads activate / deactivate
    private TTAdNative adsLoader = null;

    /**
     * Defaults to true, so calls made before initAdsSDK pass this check; initAdsSDK overwrites it
     * from the config switch and, when the switch is off, returns before setting isActivated.
     */
    public boolean isChannelAdsEnable = true;

    /**
     * Portrait until initIFAds derives the orientation from the activity it receives.
     */
    private AdsOrientation adsOrientation = AdsOrientation.PORTRAIT;

    /**
     * Only read when initAdsSDK builds the SDK config, so setDebugMode must run before initAdsSDK
     * to affect the SDK itself.
     */
    private boolean isDebugMode = false;

    protected IFTTAdsManager() {

    }

    /**
     * Lazily creates the shared instance on first use; later calls return the same object.
     */
    public static IFTTAdsManager getInstance() {
        if (instance == null) {
            instance = new IFTTAdsManager();
        }
        return instance;
    }

    /**
     * Reads the channel switch first and stops there when it is off, leaving the SDK uninitialised
     * and isActivated false.
     */
    public void initAdsSDK(Context aContext) {
        isChannelAdsEnable = IFAdsConfigManager.getInstance().isAdSwitchOpen(AdsChannel.TOUTIAO);
        if (!isChannelAdsEnable) {
            return;
        }
        // A null or empty id from the config falls back to the manifest metadata value under
        // TT_ADS_APPID.
        String adsAppId = IFAdsConfigManager.getInstance().getAdsAppId(AdsChannel.TOUTIAO);
        if (adsAppId == null || adsAppId.isEmpty()) {
            adsAppId = IFUtil.getMetaData(aContext, TT_ADS_APPID);
        }
        // The SDK must be initialised before getAdManager can create the loader on the next
        // statement.
        TTAdSdk.init(aContext,
                new TTAdConfig.Builder()
                        .appId(adsAppId)
                        .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                        .appName(aContext.getString(R.string.app_name))
                        .titleBarTheme(1)
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .debug(isDebugMode) //setDebugMode(true) 时打开，可以通过日志排查问题
                        .directDownloadNetworkType(4, 3)//允许直接下载的网络状态集合
                        .supportMultiProcess(false)//是否支持多进程，true支持
                        .build());
        // This loader is built from the init context; initIFAds later replaces it with one built
        // from the activity.
        adsLoader = TTAdSdk.getAdManager().createAdNative(aContext);

        // Set only after SDK init and loader creation succeed, so the gated methods never reach
        // the units before this point.
        isActivated = true;
    }

    /**
     * When the switch is off, the failure is reported synchronously and only to splashAdsListener,
     * so setSplashAdsListener must be called first for the failure to be seen.
     */
    public void initIFSplashAds(Activity aContext) {
        if (!isChannelAdsEnable) {
            if (splashAdsListener != null) {
                splashAdsListener.onSplashFailed(AdsChannel.TOUTIAO, AdsErrorCode.SWITCH_OFF);
            }
            return;
        }
        IFSplashAds.getInstance().init(aContext);
        // The listener is registered before preload so that load results from the splash unit
        // reach this manager.
        IFSplashAds.getInstance().setAdsListener(this);
        IFSplashAds.getInstance().preload();
    }

    /**
     * Checks only the channel switch, not isActivated, so it runs its setup even before
     * initAdsSDK; the preload step inside still depends on isActivated.
     */
    public void initIFAds(Activity aContext, IFAdsListener aListener) {

        if (!isChannelAdsEnable) {
            return;
        }

        adsLoader = TTAdSdk.getAdManager().createAdNative(aContext);

        // Each unit is initialised with the activity before its getInstance result is used on the
        // lines below.
        IFBannerAds.init(aContext);
        IFInterstitialAds.init(aContext);
        IFRewardedAds.init(aContext);
        IFNativeAds.init(aContext);
        IFFullScreenVideoAds.init(aContext);
        IFDrawFeedVideoAds.init(aContext);

        IFBannerAds.getInstance().setAdsListener(this);
        IFInterstitialAds.getInstance().setAdsListener(this);
        IFRewardedAds.getInstance().setAdsListener(this);
        IFNativeAds.getInstance().setAdsListener(this);
        IFFullScreenVideoAds.getInstance().setAdsListener(this);
        IFDrawFeedVideoAds.getInstance().setAdsListener(this);

        // Does nothing unless initAdsSDK has already set isActivated.
        this.preloadAllAds();

        this.setListener(aListener);

        // Only SCREEN_ORIENTATION_PORTRAIT maps to portrait; every other requested orientation,
        // including unspecified or sensor-driven ones, is treated as landscape.
        AdsOrientation adsOrientation = (aContext.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) ?
                AdsOrientation.PORTRAIT : AdsOrientation.LANDSCAPE;
        setAdsOrientation(adsOrientation);
    }

    public TTAdNative getAdsLoader() {
        return adsLoader;
    }

    public void setAdsOrientation(AdsOrientation aOrientation) {
        adsOrientation = aOrientation;
    }

    public AdsOrientation getAdsOrientation() {
        return adsOrientation;
    }

    public void setSplashAdsListener(IFSplashAdsListener aListener) {
        splashAdsListener = aListener;
    }

    /**
     * Preloads six units; splash is absent here because initIFSplashAds preloads it separately.
     */
    public void preloadAllAds() {
        if (!this.isActivated || !isChannelAdsEnable) {
            return;
        }

        IFBannerAds.getInstance().preload();
        IFInterstitialAds.getInstance().preload();
        IFRewardedAds.getInstance().preload();
        IFNativeAds.getInstance().preload();
        IFFullScreenVideoAds.getInstance().preload();
        IFDrawFeedVideoAds.getInstance().preload();
    }


    /**
     * Maps the integer through AdsType; SPLASH and any type without a case fall to default and
     * load nothing.
     */
    public void preload(int aAdsType) {

        if (!this.isActivated || !isChannelAdsEnable) {
            return;
        }

        switch (AdsType.getTypeByValue(aAdsType)) {
            case BANNER:
                IFBannerAds.getInstance().preload();
                break;
            case INTERSTITIAL:
                // One interstitial request loads both the full-screen video and the classic
                // interstitial, so showInterstitialAds can pick whichever is ready.
                IFFullScreenVideoAds.getInstance().preload();
                IFInterstitialAds.getInstance().preload();
                break;
            case REWARDED:
                IFRewardedAds.getInstance().preload();
                break;
            case NATIVE:
                IFNativeAds.getInstance().preload();
                break;
            case DRAWFEED:
                IFDrawFeedVideoAds.getInstance().preload();
                break;
            default:
                break;
        }
    }

    /**
     * Returns false while gated; otherwise it asks the unit for the given type, and types without
     * a case also give false.
     */
    public boolean isAdsLoaded(int aAdsType) {

        if (!this.isActivated || !isChannelAdsEnable) {
            return false;
        }

        boolean res = false;

        switch (AdsType.getTypeByValue(aAdsType)) {
            case BANNER:
                res = IFBannerAds.getInstance().isPreloaded();
                break;
            case INTERSTITIAL:
                // Counts as loaded when either unit has an ad ready, matching the fallback in
                // showInterstitialAds.
                res = IFInterstitialAds.getInstance().isPreloaded()
                        || IFFullScreenVideoAds.getInstance().isPreloaded();
                break;
            case SPLASH:
                res = IFSplashAds.getInstance().isPreloaded();
                break;
            case REWARDED:
                // Goes through isRewardAdsAvailable, which repeats the same gate check and then
                // asks the rewarded unit.
                res = isRewardAdsAvailable();
                break;
            case NATIVE:
                res = IFNativeAds.getInstance().isPreloaded();
                break;
            case DRAWFEED:
                res = IFDrawFeedVideoAds.getInstance().isPreloaded();
                break;
            default:
                break;
        }

        return res;
    }

    /**
     * Same gating and dispatch as isAdsLoaded, but asks each unit whether a request is still in
     * flight.
     */
    public boolean isAdsLoading(int aAdsType) {
        if (!this.isActivated || !isChannelAdsEnable) {
            return false;
        }

        boolean res = false;

        switch (AdsType.getTypeByValue(aAdsType)) {
            case BANNER:
                res = IFBannerAds.getInstance().isAdsLoading();
                break;
            case INTERSTITIAL:
                // Reports loading while either the interstitial or the full-screen video is
                // loading.
                res = IFInterstitialAds.getInstance().isAdsLoading()
                        || IFFullScreenVideoAds.getInstance().isAdsLoading();
                break;
            case SPLASH:
                res = IFSplashAds.getInstance().isAdsLoading();
                break;
            case REWARDED:
                res = IFRewardedAds.getInstance().isAdsLoading();
                break;
            case NATIVE:
                res = IFNativeAds.getInstance().isAdsLoading();
                break;
            case DRAWFEED:
                res = IFDrawFeedVideoAds.getInstance().isAdsLoading();
                break;
            default:
                break;
        }

        return res;
    }

    public void show(int aAdsType) {
        if (!this.isActivated || !isChannelAdsEnable) {
            return;
        }

        // For INTERSTITIAL this path shows only the classic interstitial, unlike
        // showInterstitialAds, which prefers a preloaded full-screen video.
        switch (AdsType.getTypeByValue(aAdsType)) {
            case BANNER:
                IFBannerAds.getInstance().show();
                break;
            case INTERSTITIAL:
                IFInterstitialAds.getInstance().show();
                break;
            case SPLASH:
                IFSplashAds.getInstance().showSplashAds();
                break;
            case REWARDED:
                IFRewardedAds.getInstance().show();
                break;
            case NATIVE:
                IFNativeAds.getInstance().showAd();
                break;
            case DRAWFEED:
                IFDrawFeedVideoAds.getInstance().show();
                break;
            default:
                break;
        }
    }

    public void setListener(IFAdsListener aListener) {
        listener = aListener;
    }

    public void showBannerAds() {
        if (!this.isActivated || !isChannelAdsEnable) {
            return;
        }

        IFBannerAds.getInstance().show();
    }

    public void hideNative() {
        if (!this.isActivated || !isChannelAdsEnable) {
            return;
        }

        IFNativeAds.getInstance().hide();
    }

    /**
     * Passes the same gate as hideNative and then calls showAd, just as show does for NATIVE.
     */
    public void showNative(int aX, int aY, int aWidth, int aHeight) {

        if (!this.isActivated || !isChannelAdsEnable) {
            return;
        }

        IFNativeAds.getInstance().showAd();
    }

    public void showInterstitialAds() {
        if (!this.isActivated || !isChannelAdsEnable) {
            return;
        }
        // Prefers the full-screen video when one is preloaded; otherwise it asks the classic
        // interstitial to show, whether or not that one is loaded.
        if (IFFullScreenVideoAds.getInstance().isPreloaded()) {
            IFFullScreenVideoAds.getInstance().show();
        } else {
            IFInterstitialAds.getInstance().show();
        }
    }

    public void showDrawFeedVideoAds() {
        if (!this.isActivated || !isChannelAdsEnable) {
            return;
        }
        IFDrawFeedVideoAds.getInstance().show();
    }

    public void showSplashAds() {
        if (!this.isActivated || !isChannelAdsEnable) {
            return;
        }

        IFSplashAds.getInstance().showSplashAds();
    }

    /**
     * Returns true only when the manager is active, a rewarded ad is preloaded and the unit's show
     * reports success; every other path returns false.
     */
    public boolean showRewardedAds() {
        if (!this.isActivated || !isChannelAdsEnable) {
            return false;
        }

        boolean isVideoShowing = false;

        if (IFRewardedAds.getInstance().isPreloaded()) {
            isVideoShowing = IFRewardedAds.getInstance().show();
        }

        return isVideoShowing;
    }

    public void removeBannerAds() {
        if (!this.isActivated || !isChannelAdsEnable) {
            return;
        }

        IFBannerAds.getInstance().remove();
    }

    /**
     * Forwards a layout resource id to the banner unit; like the other banner calls, it is ignored
     * while gated.
     */
    public void setLayout(int aLayoutId) {
        if (!this.isActivated || !isChannelAdsEnable) {
            return;
        }

        IFBannerAds.getInstance().setLayout(aLayoutId);
    }

    public void setBannerAdsVisibility(boolean aVisibility) {
        if (!this.isActivated || !isChannelAdsEnable) {
            return;
        }

        IFBannerAds.getInstance().setVisible(aVisibility);
    }

    /**
     * Deactivating hides the banner while the channel is still active, then the flag is set.
     */
    public void setAdsActive(boolean status) {
        // Activating does not restore the banner; the caller has to call
        // setBannerAdsVisibility(true) once the flag is back on.
        if (!status) {
            setBannerAdsVisibility(false);
        }
        isActivated = status;
    }

    /**
     * The stored flag is read by initAdsSDK, while these calls forward it at once to the banner,
     * interstitial, splash, rewarded and full-screen video units.
     */
    public void setDebugMode(boolean aIsDebug) {
        isDebugMode = aIsDebug;
        IFBannerAds.getInstance().setDebugMode(aIsDebug);
        IFInterstitialAds.getInstance().setDebugMode(aIsDebug);
        IFSplashAds.getInstance().setDebugMode(aIsDebug);
        IFRewardedAds.getInstance().setDebugMode(aIsDebug);
        IFFullScreenVideoAds.getInstance().setDebugMode(isDebugMode);
    }

    /**
     * Gives false while inactive or switched off, whatever the rewarded unit reports.
     */
    public boolean isRewardAdsAvailable() {
        if (this.isActivated && isChannelAdsEnable) {
            return IFRewardedAds.getInstance().isPreloaded();
        }

        return false;
    }

    public boolean isInterstitialShowing() {
        if (!this.isActivated || !isChannelAdsEnable) {
            return false;
        }

        return false;
    }

    // IFBannerAdsListener interface
    @Override
    public void onBannerLoaded(AdsChannel aChannel) {
        // Banner callbacks drop the channel argument and report the BANNER integer value, so the
        // app listener sees only the ad type.
        if (listener != null) {
            listener.onAdsLoaded(AdsType.BANNER.getValue());
        }
    }

    @Override
    public void onBannerFailed(AdsChannel aChannel, AdsErrorCode aErrorCode) {
        // Error codes reach the app listener as their toString text rather than as the enum.
        if (listener != null) {
            listener.onAdsFailed(AdsType.BANNER.getValue(), aErrorCode.toString());
        }
    }

    @Override
    public void onBannerClicked(AdsChannel aChannel) {
        if (listener != null) {
            listener.onAdsClicked(AdsType.BANNER.getValue());
        }
    }

    @Override
    public void onBannerCollapsed(AdsChannel aChannel) {
        if (listener != null) {
            listener.onAdsCollapsed(AdsType.BANNER.getValue());
        }
    }

    @Override
    public void onBannerExpanded(AdsChannel aChannel) {
        if (listener != null) {
            listener.onAdsExpanded(AdsType.BANNER.getValue());
        }
    }

    // IFInterstitialAdsListener interface
    @Override
    public void onInterstitialLoaded(AdsChannel aChannel) {
        // Interstitial events are reported under the INTERSTITIAL value whichever interstitial
        // unit raised them through this interface.
        if (listener != null) {
            listener.onAdsLoaded(AdsType.INTERSTITIAL.getValue());
        }
    }

    @Override
    public void onInterstitialFailed(AdsChannel aChannel, AdsErrorCode aErrorCode) {
        if (listener != null) {
            listener.onAdsFailed(AdsType.INTERSTITIAL.getValue(), aErrorCode.toString());
        }
    }

    @Override
    public void onInterstitialExpanded(AdsChannel aChannel) {
        if (listener != null) {
            listener.onAdsExpanded(AdsType.INTERSTITIAL.getValue());
        }
    }

    @Override
    public void onInterstitialCollapsed(AdsChannel aChannel) {
        if (listener != null) {
            listener.onAdsCollapsed(AdsType.INTERSTITIAL.getValue());
        }
    }

    @Override
    public void onInterstitialClicked(AdsChannel aChannel) {
        if (listener != null) {
            listener.onAdsClicked(AdsType.INTERSTITIAL.getValue());
        }
    }

    // IFRewardedAdsListener interface
    @Override
    public void onRewardedLoaded(AdsChannel aChannel) {
        // Rewarded lifecycle events map to REWARDED, while the reward itself goes through
        // onRewarded below.
        if (listener != null) {
            listener.onAdsLoaded(AdsType.REWARDED.getValue());
        }
    }

    @Override
    public void onRewardedFailed(AdsChannel aChannel, AdsErrorCode aErrorCode) {
        if (listener != null) {
            listener.onAdsFailed(AdsType.REWARDED.getValue(), aErrorCode.toString());
        }
    }

    @Override
    public void onRewardedExpanded(AdsChannel aChannel) {
        if (listener != null) {
            listener.onAdsExpanded(AdsType.REWARDED.getValue());
        }
    }

    @Override
    public void onRewardedCollapsed(AdsChannel aChannel) {
        if (listener != null) {
            listener.onAdsCollapsed(AdsType.REWARDED.getValue());
        }
    }

    @Override
    public void onRewarded(AdsChannel aChannel, String aItem, int aAmount, boolean aIsSkipped) {
        // Passes item, amount and the skipped flag through unchanged; no AdsType value is
        // attached to a reward.
        if (listener != null) {
            listener.onAdsRewarded(aItem, aAmount, aIsSkipped);
        }
    }

    @Override
    public void onRewardedClicked(AdsChannel aChannel) {
        if (listener != null) {
            listener.onAdsClicked(AdsType.REWARDED.getValue());
        }
    }

    // IFNativeAdsListener interface
    @Override
    public void onNativeLoaded(AdsChannel aChannel) {
        // Native callbacks follow the same pattern: the channel is dropped and the NATIVE value is
        // reported.
        if (listener != null) {
            listener.onAdsLoaded(AdsType.NATIVE.getValue());
        }
    }

    @Override
    public void onNativeFailed(AdsChannel aChannel, AdsErrorCode aErrorCode) {
        if (listener != null) {
            listener.onAdsFailed(AdsType.NATIVE.getValue(), aErrorCode.toString());
        }
    }

    @Override
    public void onNativeClicked(AdsChannel aChannel) {
        if (listener != null) {
            listener.onAdsClicked(AdsType.NATIVE.getValue());
        }
    }

    @Override
    public void onNativeCollapsed(AdsChannel aChannel) {
        if (listener != null) {
            listener.onAdsCollapsed(AdsType.NATIVE.getValue());
        }
    }

    @Override
    public void onNativeExpanded(AdsChannel aChannel) {
        if (listener != null) {
            listener.onAdsExpanded(AdsType.NATIVE.getValue());
        }
    }

    // IFSplashAdsListener interface
    @Override
    public void onSplashLoaded(AdsChannel aChannel) {
        // Splash events go first to the general listener, tagged SPLASH, and then to the splash
        // listener together with the original channel.
        if (listener != null) {
            listener.onAdsLoaded(AdsType.SPLASH.getValue());
        }

        if (splashAdsListener != null) {
            splashAdsListener.onSplashLoaded(aChannel);
        }
    }

    @Override
    public void onSplashFailed(AdsChannel aChannel, AdsErrorCode aErrorCode) {
        // A splash failure reaches both listeners here, whereas the switch-off failure in
        // initIFSplashAds reaches only splashAdsListener.
        if (listener != null) {
            listener.onAdsFailed(AdsType.SPLASH.getValue(), aErrorCode.toString());
        }

        if (splashAdsListener != null) {
            splashAdsListener.onSplashFailed(aChannel, aErrorCode);
        }
    }

    @Override
    public void onSplashClicked(AdsChannel aChannel) {
        // Clicks are forwarded to the general listener first and then to the splash listener,
        // keeping the same order as the other splash events.
        if (listener != null) {
            listener.onAdsClicked(AdsType.SPLASH.getValue());
        }

        if (splashAdsListener != null) {
            splashAdsListener.onSplashClicked(aChannel);
        }
    }

    @Override
    public void onSplashCollapsed(AdsChannel aChannel) {
        // Collapse and expand events keep that order as well, and either listener may be null
        // without affecting the other.
        if (listener != null) {
            listener.onAdsCollapsed(AdsType.SPLASH.getValue());
        }

        if (splashAdsListener != null) {
            splashAdsListener.onSplashCollapsed(aChannel);
        }
    }

    @Override
    public void onSplashExpanded(AdsChannel aChannel) {
        if (listener != null) {
            listener.onAdsExpanded(AdsType.SPLASH.getValue());
        }

        if (splashAdsListener != null) {
            splashAdsListener.onSplashExpanded(aChannel);
        }
    }

}
