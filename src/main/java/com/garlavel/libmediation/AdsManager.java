/*
 * Exposes one app-wide entry point for ads that forwards every show, hide and availability call to
 * the VivoAdsManager singleton, and sends ad events back through Android2Unity. init must run
 * first: it stores the activity, registers the listener and then starts VivoAdsManager. The
 * listener turns each integer type ordinal into an AdsType name and pairs it with a fixed event
 * string for callUnity3DAdsCallbak. The play-icon calls do nothing and report false, and
 * hasNativeAds reports true without asking VivoAdsManager.
 */
package com.garlavel.libmediation;

import android.app.Activity;

import com.garlavel.ads.listener.IFAdsListener;
import com.garlavel.ads.util.AdsType;
import com.garlavel.libmediation.bridge.Android2Unity;
import com.garlavel.libmediation.vivo.VivoAdsManager;

/**
 * 广告对接接口
 */

public class AdsManager {
    private static AdsManager mSigleInstance = null;
    private Activity mActivity;
    private AdsManager() {
    }

    /**
     * Creates the instance lazily on the first call. The second check inside the lock stops two
     * threads from each building one, and later calls return the same object.
     */
    public static AdsManager instance() {
        if(null == mSigleInstance) {
            synchronized (AdsManager.class) {
                if(null == mSigleInstance) {
                    mSigleInstance = new AdsManager();
                }
            }
        }
        return mSigleInstance;
    }

    /**
     * 广告初始化
     * */
    public void init(Activity activity) {
        mActivity = activity;
        // The listener is registered before initIFAds, so events raised during initialization
        // already have a receiver. The field is set when the instance is constructed, so it is not
        // null here.
        VivoAdsManager.getInstance().setAdsListener(listener);
        VivoAdsManager.getInstance().initIFAds(activity);
    }

    /**
     * 展现广告Banner
     * */
    public void showBanner() {
        VivoAdsManager.getInstance().showBannerAds();
    }

    /**
     * 隐藏广告Banner
     * */
    public void hideBanner() {
        VivoAdsManager.getInstance().removeBannerAds();
    }

    /**
     * 展现插屏广告
     * @return void
     * @param placement
     */
    public void showInterstitial(String placement) {
        // Defaults popup to 0. The placement does not change which ad is shown.
        showInterstitial(placement, 0);
    }
    public void showInterstitial(String placement, int popup) {
        // Neither placement nor popup is read. Every showInterstitial overload ends in the same
        // showInterstitialAds call.
        VivoAdsManager.getInstance().showInterstitialAds();  
    }
    public void showInterstitial(boolean isRicher, int type, String adImgUrl) {
        VivoAdsManager.getInstance().showInterstitialAds();
    }
    public void showInterstitial(boolean isRicher, int type, String adImgUrl, int popup) {
        VivoAdsManager.getInstance().showInterstitialAds();
    }

    /**
     * 隐藏插屏广告
     * @return void
     */
    public void hideInterstitial() {
    }
    /**
     * 返回插屏广告是否存在
     * @return boolean
     */
    public boolean hasInterstitial(String placement) {
        // The placement is ignored, and the answer is whatever isInterstitialLoaded reports.
        return VivoAdsManager.getInstance().isInterstitialLoaded();
    }

    /**
     * 展现激励广告（奖励视频）
     * @return void
     */
    public void showVideoAds() {
        VivoAdsManager.getInstance().showRewardedAds();
    }

    /**
     * 激励视频是否存在
     * @return boolean
     */
    public boolean hasVideoAds() {
        return VivoAdsManager.getInstance().isRewardAdsAvailable();
    }

    /**
     * 展现原生广告
     * @return void
     */
    public void showNativeAds(int x, int y, int width, int height) {
        VivoAdsManager.getInstance().showNative(x, y, width, height);
    }

    /**
     * 隐藏原生广告
     * @return void
     */
    public void hideNativeAds() {
        VivoAdsManager.getInstance().hideNative();
    }

    /**
     * 展现继续游戏广告
     * @return void
     */
    public void showResumeInterstitialAds(){
        VivoAdsManager.getInstance().showResumeInterstitialAds();
    }

    /**
     * 返回原生广告是否存在
     * @return boolean
     */
    public boolean hasNativeAds() {
        // Reports true on every call, whatever VivoAdsManager has loaded.
        return true;
    }

    /**
     * The play-icon methods are empty and hasPlayIconAds is false, so this ad kind is never shown
     * through this class.
     */
    public void showPlayIconAds(int placementId, int width, int height, int position){}
    public void hidePlayIconAds() {}
    public boolean hasPlayIconAds() {
        return false;
    }


    /**
     * 广告监听器
     */

    private IFAdsListener listener = new IFAdsListener() {
        @Override
        public void onAdsLoaded(int typeOrdinal) {
            // Each handler has this shape: the ordinal is mapped through AdsType.getTypeByValue,
            // and its name is sent with a fixed event string.
            Android2Unity.instance().callUnity3DAdsCallbak(
                    AdsType.getTypeByValue(typeOrdinal).getName(), "AdsLoaded");
        }

        @Override
        public void onAdsClicked(int typeOrdinal) {
            Android2Unity.instance().callUnity3DAdsCallbak(
                    AdsType.getTypeByValue(typeOrdinal).getName(), "AdsClicked");
        }

        @Override
        public void onAdsFailed(int typeOrdinal, String error) {
            // The error text is dropped. Only the type name and "AdsFailed" are forwarded.
            Android2Unity.instance().callUnity3DAdsCallbak(
                    AdsType.getTypeByValue(typeOrdinal).getName(), "AdsFailed");
        }

        @Override
        public void onAdsExpanded(int typeOrdinal) {
            Android2Unity.instance().callUnity3DAdsCallbak(
                    AdsType.getTypeByValue(typeOrdinal).getName(), "AdsExpanded");
        }

        @Override
        public void onAdsCollapsed(int typeOrdinal) {
            Android2Unity.instance().callUnity3DAdsCallbak(
                    AdsType.getTypeByValue(typeOrdinal).getName(), "AdsCollapsed");
        }

        @Override
        public void onAdsRewarded(String item, int amount, boolean isSkipped) {
            // The reward is forwarded only when the video was not skipped, and always under the
            // name "video". The item and amount are not passed on.
            if (!isSkipped) {
                Android2Unity.instance().callUnity3DAdsCallbak("video", "AdsRewarded");
            }
        }
    };
}
