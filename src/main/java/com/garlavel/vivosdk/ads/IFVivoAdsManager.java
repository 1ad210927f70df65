/*
 * Entry point for the vivo channel. Setup runs in order: initAdsSDK reads the VIVO switch and app
 * id and starts the SDK, then initIFSplashAds and initIFAds create the ad singletons and register
 * this manager as their listener. Every later call first checks isReady, so nothing reaches an ad
 * before the SDK is started, or while the channel is switched off or deactivated. Calls take
 * AdsType ordinals and are routed to the one vivo ad of that format.
 */
package com.garlavel.vivosdk.ads;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.garlavel.ads.listener.IFAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.util.AdsType;
import com.garlavel.ads.util.IFUtil;
import com.garlavel.config.IFAdsConfigManager;
import com.garlavel.toutiao.ads.IFTTAdsManager;
import com.vivo.mobilead.manager.VivoAdManager;

/**
 * The vivo twin of IFTTAdsManager: routes each ad call to the vivo ad of that format. The ads'
 * callbacks are relayed to the app listener by the listener methods it inherits from
 * IFTTAdsManager, tagged with their AdsType value.
 */
public class IFVivoAdsManager extends IFTTAdsManager {

    /**
     * Manifest meta-data key used when the remote config has no app id.
     */
    private final static String VIVO_ADS_APPID = "vivo_ads_app_id";

    /**
     * Own singleton, separate from the IFTTAdsManager instance.
     */
    private static IFVivoAdsManager mInstance;

    /**
     * True once the SDK has started; setAdsActive can turn it off and on later without restarting
     * the SDK.
     */
    private boolean isActivated;

    protected IFVivoAdsManager() {
    }

    public static IFVivoAdsManager getInstance() {
        if (mInstance == null) {
            mInstance = new IFVivoAdsManager();
        }
        return mInstance;
    }

    @Override
    public void initAdsSDK(Context aContext) {
        // The switch result is kept in the inherited isChannelAdsEnable, which every later call
        // checks; with the switch off the SDK is never started and isActivated stays false.
        isChannelAdsEnable = IFAdsConfigManager.getInstance().isAdSwitchOpen(AdsChannel.VIVO);
        if (!isChannelAdsEnable) {
            return;
        }
        String adsAppId = IFAdsConfigManager.getInstance().getAdsAppId(AdsChannel.VIVO);
        // A null or empty config app id falls back to the manifest key vivo_ads_app_id.
        if (adsAppId == null || adsAppId.isEmpty()) {
            adsAppId = IFUtil.getMetaData(aContext, VIVO_ADS_APPID);
        }
        VivoAdManager.getInstance().init(aContext, adsAppId);
        // Set only after init, so isReady stays false until the SDK has started.
        isActivated = true;
    }

    @Override
    public void initIFSplashAds(Activity aContext) {
        // Unlike the other entry points, a closed channel here reports SWITCH_OFF to the splash
        // listener, so that listener gets an answer even with the channel off.
        if (!isChannelAdsEnable) {
            if (splashAdsListener != null) {
                splashAdsListener.onSplashFailed(AdsChannel.VIVO, AdsErrorCode.SWITCH_OFF);
            }
            return;
        }
        // The splash is only created and wired up here; it loads when showSplashAds is called.
        IFSplashAds.init(aContext);
        IFSplashAds.getInstance().setAdsListener(this);
    }

    @Override
    public void initIFAds(Activity aContext, IFAdsListener aListener) {
        // With the channel off no ad singleton is created, and the isReady checks below keep the
        // ad getters from being reached.
        if (!isChannelAdsEnable) {
            return;
        }
        IFBannerAds.init(aContext);
        IFInterstitialAds.init(aContext);
        IFRewardedAds.init(aContext);
        IFNativeAds.init(aContext);

        // Listeners are set after all four init calls, since each getInstance returns null before
        // its init.
        IFBannerAds.getInstance().setAdsListener(this);
        IFInterstitialAds.getInstance().setAdsListener(this);
        IFRewardedAds.getInstance().setAdsListener(this);
        IFNativeAds.getInstance().setAdsListener(this);

        // The app listener is stored before preloading, so load events from these preloads can
        // reach it.
        this.setListener(aListener);
        // preloadAllAds returns early unless initAdsSDK has already started the SDK, so initAdsSDK
        // must run first for this preload to happen.
        this.preloadAllAds();
    }

    /**
     * The SDK is started and the channel switch is on; every public entry point except the init
     * methods and setAdsActive begins with this check.
     */
    private boolean isReady() {
        return isActivated && isChannelAdsEnable;
    }

    public boolean isActivated() {
        return isActivated;
    }

    @Override
    public void preloadAllAds() {
        if (!isReady()) {
            return;
        }
        IFBannerAds.getInstance().preload();
        IFInterstitialAds.getInstance().preload();
        IFRewardedAds.getInstance().preload();
        IFNativeAds.getInstance().preload();
    }

    @Override
    public void preload(int aAdsType) {
        if (!isReady()) {
            return;
        }
        // The ordinal is turned back into an AdsType; SPLASH and DRAWFEED fall to default and do
        // nothing.
        switch (AdsType.getTypeByValue(aAdsType)) {
            case BANNER:
                IFBannerAds.getInstance().preload();
                break;
            case INTERSTITIAL:
                IFInterstitialAds.getInstance().preload();
                break;
            case REWARDED:
                IFRewardedAds.getInstance().preload();
                break;
            case NATIVE:
                IFNativeAds.getInstance().preload();
                break;
            // The splash loads in showSplashAds; vivo has no draw feed.
            default:
                break;
        }
    }

    @Override
    public boolean isAdsLoaded(int aAdsType) {
        if (!isReady()) {
            return false;
        }
        switch (AdsType.getTypeByValue(aAdsType)) {
            case BANNER:
                return IFBannerAds.getInstance().isPreloaded();
            case INTERSTITIAL:
                return IFInterstitialAds.getInstance().isPreloaded();
            case REWARDED:
                // Goes through isRewardAdsAvailable, which repeats the isReady check and then asks
                // the rewarded ad.
                return isRewardAdsAvailable();
            case NATIVE:
                return IFNativeAds.getInstance().isPreloaded();
            default:
                return false;
        }
    }

    @Override
    public void show(int aAdsType) {
        if (!isReady()) {
            return;
        }
        switch (AdsType.getTypeByValue(aAdsType)) {
            case BANNER:
                IFBannerAds.getInstance().show();
                break;
            case INTERSTITIAL:
                IFInterstitialAds.getInstance().show();
                break;
            case SPLASH:
                // Routed through this manager's showSplashAds, which repeats the isReady check.
                showSplashAds();
                break;
            case REWARDED:
                IFRewardedAds.getInstance().show();
                break;
            case NATIVE:
                // A show by type places the native ad at the top-left, at full width and its
                // natural height.
                IFNativeAds.getInstance().show(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
            default:
                break;
        }
    }

    @Override
    public void showBannerAds() {
        if (!isReady()) {
            return;
        }
        IFBannerAds.getInstance().show();
    }

    @Override
    public void showNative(int x, int y, int width, int height) {
        if (!isReady()) {
            return;
        }
        IFNativeAds.getInstance().show(x, y, width, height);
    }

    @Override
    public void hideNative() {
        if (!isReady()) {
            return;
        }
        IFNativeAds.getInstance().hide();
    }

    @Override
    public void showInterstitialAds() {
        if (!isReady()) {
            return;
        }
        IFInterstitialAds.getInstance().show();
    }

    @Override
    public void showSplashAds() {
        if (!isReady()) {
            return;
        }
        IFSplashAds.getInstance().showSplashAds();
    }

    @Override
    public boolean showRewardedAds() {
        // Returns false without calling the ad when nothing is loaded; otherwise the result is
        // whatever the rewarded ad's show returns.
        if (!isReady() || !IFRewardedAds.getInstance().isPreloaded()) {
            return false;
        }
        return IFRewardedAds.getInstance().show();
    }

    @Override
    public void removeBannerAds() {
        if (!isReady()) {
            return;
        }
        IFBannerAds.getInstance().remove();
    }

    @Override
    public void setLayout(int aLayoutId) {
        if (!isReady()) {
            return;
        }
        IFBannerAds.getInstance().setLayout(aLayoutId);
    }

    @Override
    public void setBannerAdsVisibility(boolean aVisibility) {
        if (!isReady()) {
            return;
        }
        IFBannerAds.getInstance().setVisible(aVisibility);
    }

    /**
     * Deactivating hides the banner while the channel is still active, then the flag is set.
     */
    @Override
    public void setAdsActive(boolean status) {
        if (!status) {
            setBannerAdsVisibility(false);
        }
        // Setting this to true does not bring the banner back; that needs
        // setBannerAdsVisibility(true).
        isActivated = status;
    }

    @Override
    public void setDebugMode(boolean aIsDebug) {
        if (!isReady()) {
            return;
        }
        // Debug mode reaches only the four ads created by initIFAds; the splash is not told.
        IFBannerAds.getInstance().setDebugMode(aIsDebug);
        IFInterstitialAds.getInstance().setDebugMode(aIsDebug);
        IFRewardedAds.getInstance().setDebugMode(aIsDebug);
        IFNativeAds.getInstance().setDebugMode(aIsDebug);
    }

    /**
     * Hands the event to the vivo native ad on screen, else to the vivo banner on screen.
     */
    public void dispatchTouchEvent(MotionEvent event) {
        if (!isReady()) {
            return;
        }
        // When the native ad's dispatch returns true it has taken the event, and the banner never
        // sees it.
        if (!IFNativeAds.getInstance().dispatchTouchEvent(event)) {
            IFBannerAds.getInstance().dispatchTouchEvent(event);
        }
    }

    @Override
    public boolean isRewardAdsAvailable() {
        // Both conditions must hold, so while the channel is not ready this is false even if an ad
        // loaded earlier.
        return isReady() && IFRewardedAds.getInstance().isPreloaded();
    }

    @Override
    public boolean isInterstitialShowing() {
        // Always false while not ready, whatever the interstitial's own state.
        return isReady() && IFInterstitialAds.getInstance().isShowing();
    }
}
