/*
 * Loads and shows Toutiao interstitial express ads through one shared instance. fetchAds asks the
 * SDK for three ads sized to the screen, and onNativeExpressAdLoad queues each one as an
 * InterstitialData. show takes the first undisplayed entry as currentProcessingData and renders
 * it; onRenderSuccess then displays it, and onAdShow marks it displayed and destroys the entries
 * shown before it. preload fetches again only when no undisplayed entry is left. The inherited
 * isFullscreenAdsShowing flag blocks overlapping shows; it is cleared when rendering fails, or 300
 * ms after the ad is dismissed.
 */
package com.garlavel.toutiao.ads;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.garlavel.ads.listener.IFInterstitialAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.util.IFUtil;
import com.garlavel.ads.view.IFFullScreenAds;
import com.garlavel.config.IFAdsConfigManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IFInterstitialAds extends IFFullScreenAds implements TTAdNative.NativeExpressAdListener, TTNativeExpressAd.AdInteractionListener, TTAppDownloadListener {

    private static final String TAG = "IFInterstitialAds";

    private static final String INTERSTITIAL_KEY = "toutiao_interstitial_id";

    /**
     * Number of ads asked for in each fetchAds request; the SDK may return fewer.
     */
    private static final int MaxInterstitialAdsCount = 3;

    protected static IFInterstitialAds instance;

    protected boolean isDebug = false;
    /**
     * Loaded ads in arrival order; new loads are appended, and displayed entries stay until the
     * next onAdShow removes them.
     */
    protected ArrayList<InterstitialData> interstitialAdsList;
    /**
     * The entry between show() and its onAdShow or onRenderFail; while it is non-null, show()
     * reports success without starting another render.
     */
    private InterstitialData currentProcessingData = null;
    protected Activity activity;
    protected IFInterstitialAdsListener listener;

    Handler interstitialSwitchHandler = new Handler();
    protected boolean isAutoSHow = false;

    class InterstitialData {
        public TTNativeExpressAd adItem;
        /**
         * Set only in onAdShow; a displayed entry no longer counts for isPreloaded, preload or
         * show.
         */
        public boolean isDisplayed = false;

        InterstitialData(TTNativeExpressAd ad) {
            adItem = ad;
        }
    }

    public IFInterstitialAds(Activity activity) {
        super(activity);
        isDebug = false;
        this.activity = activity;
        interstitialAdsList = new ArrayList<InterstitialData>();
    }

    /**
     * 初始化
     */
    public static void init(Activity activity) {

        // The first call wins, and the activity passed on later calls is ignored.
        if (instance == null) {
            instance = new IFInterstitialAds(activity);
        }

    }

    /**
     * 获取单例
     */
    public static IFInterstitialAds getInstance() {
        // Only logs; callers get null until init has run.
        if (instance == null) {
            Log.i(TAG, "garlaVelLog toutiao: reward ads did not initialized, please call 'IFInterstitialAds.init(context)' ");
        }
        return instance;
    }

    protected void fetchAds() {
        // Returns without requesting anything when the channel is disabled in the config.
        if(!IFAdsConfigManager.getInstance().isAdsEnable(AdsChannel.TOUTIAO, "interstitial_id")) {
            return;
        }
        String adsId = IFAdsConfigManager.getInstance().getAdsId("interstitial_id", AdsChannel.TOUTIAO);
        // An empty configured id falls back to the manifest meta-data value.
        if (adsId.isEmpty()) {
            adsId = IFUtil.getMetaData(activity, INTERSTITIAL_KEY);
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        float expressWidth = dm.widthPixels;
        float expressHeight = dm.heightPixels;
        int orientation = activity.getRequestedOrientation();
        // Only the exact PORTRAIT constant counts as portrait; any other requested orientation,
        // including unspecified, uses the landscape ratio below.
        boolean isPortrait = orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        if (dm.widthPixels > dm.heightPixels) {
            //横屏时以较短边为宽
            expressWidth = dm.heightPixels;
            expressHeight = dm.widthPixels;
        }

        // Width is the short screen side minus 100 px, converted to dp. For 1080x1920 px at
        // density 3 that is (1080-100)/3 ≈ 326.7 dp, giving a 490 dp height in portrait (2:3) or
        // ≈217.8 dp in landscape (3:2). The height from the swap above is always replaced here.
        expressWidth = expressWidth - 100;
        expressWidth = expressWidth / dm.density;
        if (isPortrait) {
            expressHeight = expressWidth / 2 * 3;
        } else {
            expressHeight = expressWidth / 3 * 2;
        }


        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adsId)
                .setAdCount(MaxInterstitialAdsCount)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .setImageAcceptedSize((int) expressWidth, (int) expressHeight)
                .build();

        //请求插屏广告，加载完成后回调监听方法
        IFTTAdsManager.getInstance().getAdsLoader().loadInteractionExpressAd(adSlot, this);
    }

    @Override
    public void preload() {
        // Any undisplayed entry means an ad is still available, so no new request is made; an
        // empty list falls through to a fetch.
        for( InterstitialData ad : interstitialAdsList ) {
            if(!ad.isDisplayed) {
                return;
            }
        }

        if(isDebug) {
            Log.i(this.getClass().getName(), "garlaVelLog toutiao preload Interstitial ads.");
        }

        // The SDK request is issued from the UI thread whatever thread called preload.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fetchAds();
            }
        });

    }

    @Override
    public boolean isPreloaded() {
        // True when at least one loaded ad has not yet been displayed.
        for( InterstitialData ad : interstitialAdsList ) {
            if(!ad.isDisplayed) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isAdsLoading() {
        return isAdsLoading;
    }

    @Override
    public boolean show() {
        if(isDebug) {
            Log.i(this.getClass().getName(), "garlaVelLog toutiao show Interstitial ads.");
        }

        // A render is already in progress for an earlier show() call, so this one reports success
        // as well.
        if(currentProcessingData != null) {
            return true;
        }

        if( isFullscreenAdsShowing ) {
            return false;
        }

        // The flag is set before rendering starts because the SDK reports the result later,
        // through onRenderSuccess or onRenderFail.
        isFullscreenAdsShowing = true;
        for( InterstitialData ad : interstitialAdsList ) {
            if(!ad.isDisplayed) {
                currentProcessingData = ad;
                break;
            }
        }

        if(currentProcessingData != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    currentProcessingData.adItem.render();
                }
            });
            return true;
        }


        // Nothing is left to show, so a fetch starts and the flag is released so that a later
        // show() can try again.
        preload();
        isFullscreenAdsShowing = false;
        return false;
    }

    @Override
    public void setAutoShow( boolean autoshow ) {
        isAutoSHow = autoshow;
    }

    @Override
    public boolean isAutoShow() {
        return isAutoSHow;
    }

    /**
     * 设置调试模式
     */
    public void setDebugMode(boolean mode) {
        isDebug = mode;
    }


    /**
     * 设置广告回调
     */
    public void setAdsListener(IFInterstitialAdsListener listener) {
        this.listener = listener;
    }


    @Override
    public void onDestroy() {

    }

    /*
     * 广告加载失败回调
     * */
    @Override
    public void onError(int code, String message) {
        // The SDK code and message are only logged; the listener always receives UNSPECIFIED.
        if(isDebug) {
            Log.i(this.getClass().getName(), "garlaVelLog toutiao onInterstitialFailed " + "errorCode = " + code + "errorMessage: " + message);
        }

        if(listener != null) {
            listener.onInterstitialFailed(AdsChannel.TOUTIAO, AdsErrorCode.UNSPECIFIED);
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        // An empty result neither changes the list nor notifies the listener.
        if (list == null || list.size() == 0) {
            return;
        }

        //获取到广告后加入待展示列表
        for( TTNativeExpressAd item : list ) {
            if(item == null) {
                continue;
            }

            // Routes this ad's click, show, dismiss and render callbacks to this object.
            item.setExpressInteractionListener(this);

            //下载类广告注册应用下载监听器
            if (item.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                item.setDownloadListener(this);
            }
            InterstitialData adItem = new InterstitialData(item);
            interstitialAdsList.add(adItem);
        }

        if(isDebug) {
            Log.i(this.getClass().getName(), "garlaVelLog toutiao onInterstitialLoaded.");
        }
        if(listener != null) {
            listener.onInterstitialLoaded(AdsChannel.TOUTIAO);
        }
    }

    @Override
    public void onAdClicked(View view, int type) {
        if(isDebug) {
            Log.i(this.getClass().getName(), "garlaVelLog toutiao onInterstitialClicked.");
        }
        if(listener != null) {
            listener.onInterstitialClicked(AdsChannel.TOUTIAO);
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        if(isDebug) {
            Log.i(this.getClass().getName(), "garlaVelLog toutiao onInterstitialShown.");
        }

        // The display is tracked only when it came from show(); otherwise the list is left as it
        // is.
        if(currentProcessingData == null) {
            return;
        }

        // 释放之前的广告
        Iterator<InterstitialData> it = interstitialAdsList.iterator();
        // Entries shown earlier are destroyed here instead of at dismissal, so the ad now on
        // screen stays alive until the next one is shown.
        while(it.hasNext()) {
            InterstitialData ad = it.next();
            if(ad.isDisplayed) {
                ad.adItem.destroy();
                it.remove();
            }
        }

        currentProcessingData.isDisplayed = true;
        currentProcessingData = null;
        // Fetches again only if the list now holds no undisplayed ad.
        preload();

        if(listener != null) {
            listener.onInterstitialExpanded(AdsChannel.TOUTIAO);
        }
    }

    @Override
    public void onRenderFail(View view, String message, int code) {
        Log.e(TAG, "ExpressinterstitialAd render fail:");
        if (currentProcessingData != null) {
            // The failed ad leaves the list, so show() and preload() no longer wait on it.
            interstitialAdsList.remove(currentProcessingData);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    currentProcessingData.adItem.destroy();
                }
            });
        }

        // Clearing both lets the next show() pick another queued entry straight away.
        currentProcessingData = null;
        isFullscreenAdsShowing = false;
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        Log.e(TAG, "ExpressinterstitialAd render success:");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread and uses the entry chosen by show().
                currentProcessingData.adItem.showInteractionExpressAd(activity);
            }
        });
    }

    @Override
    public void onAdDismiss() {
        if(isDebug) {
            Log.i(this.getClass().getName(), "garlaVelLog toutiao onInterstitialClosed.");
        }
        // The delay keeps show() returning false for 300 ms after dismissal. The Handler posts to
        // the looper of the thread that delivered this callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isFullscreenAdsShowing = false;
            }
        }, 300);

        preload();

        if(listener != null) {
            listener.onInterstitialCollapsed(AdsChannel.TOUTIAO);
        }
    }

    @Override
    public void onIdle() {
        // The download-progress callbacks below only log and change no state.
        Log.d(TAG, "点击开始下载");
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        Log.d(TAG, "下载中");
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        Log.d(TAG, "下载暂停");
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        Log.d(TAG, "下载失败");
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        Log.d(TAG, "下载完成");
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        Log.d(TAG, "安装完成");
    }
}
