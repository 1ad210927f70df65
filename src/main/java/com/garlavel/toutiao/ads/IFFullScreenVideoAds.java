/*
 * Loads one full-screen video ad at a time through the loader from IFTTAdsManager, keeps it until
 * show is called, then shows and releases it. init creates the singleton, and
 * loadFullScreenVideoAd allows only one request in flight or one ad held at a time. Load results
 * arrive in onFullScreenVideoAdLoad or onError, and onAdShow and onAdClose move the base class's
 * isFullscreenAdsShowing flag and start the next load. Events go to the IFInterstitialAdsListener,
 * which must be set before any load result or show event arrives because those callbacks call it
 * without a null check.
 */
package com.garlavel.toutiao.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.garlavel.ads.listener.IFInterstitialAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.util.IFUtil;
import com.garlavel.ads.view.IFFullScreenAds;
import com.garlavel.config.IFAdsConfigManager;

public class IFFullScreenVideoAds extends IFFullScreenAds implements TTAdNative.FullScreenVideoAdListener, TTAppDownloadListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    private static final String TAG = "IFFullScreenVideoAds";
    private static final String FULLSCREEN_VIDEO_ID_KEY = "toutiao_fullscreen_video_id";

    protected static IFFullScreenVideoAds mInstance;

    protected Activity context;
    protected boolean isDebug = false;
    protected IFInterstitialAdsListener listener;

    protected TTFullScreenVideoAd fullScreenVideoAd = null;
    private boolean mHasShowDownloadActive = false;

    protected IFFullScreenVideoAds(Activity context) {
        super(context);
    }

    public static void init(Activity context) {

        if (mInstance == null) {
            mInstance = new IFFullScreenVideoAds(context);
            // The base constructor also receives the activity, but this class's own context field
            // is set only here.
            mInstance.context = context;
        }
    }

    public static IFFullScreenVideoAds getInstance() {
        if (mInstance == null) {
            Log.i(TAG, "garlaVelLog: IFFullScreenVideoAds ads did not initialized, please call 'IFFullScreenVideoAds.init(context)' ");
        }
        return mInstance;
    }

    public void loadFullScreenVideoAd() {
        if (!IFAdsConfigManager.getInstance().isAdsEnable(AdsChannel.TOUTIAO, "fullscreen_video_id")) {
            return;
        }

        // No request is sent while an ad is held or a request is in flight, so at most one request
        // is pending.
        if (fullScreenVideoAd != null || isAdsLoading) {
            return;
        }
        this.isAdsLoading = true;

        String adsId = IFAdsConfigManager.getInstance().getAdsId("fullscreen_video_id", AdsChannel.TOUTIAO);
        if (adsId.isEmpty()) {
            // Falls back to the value IFUtil.getMetaData gives for toutiao_fullscreen_video_id,
            // read through the activity field of the base class.
            adsId = IFUtil.getMetaData(activity, FULLSCREEN_VIDEO_ID_KEY);
        }

        // Orientation comes from the shared manager, so every full-screen request uses the same
        // setting.
        int orientation = IFTTAdsManager.getInstance().getAdsOrientation().getValue();

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adsId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation)
                .build();

        IFTTAdsManager.getInstance().getAdsLoader().loadFullScreenVideoAd(adSlot, this);
    }

    @Override
    public void preload() {
        this.loadFullScreenVideoAd();
    }

    @Override
    public boolean isAdsLoading() {
        return this.isAdsLoading;
    }

    @Override
    public boolean show() {
        if (isDebug) Log.i(getClass().getName(), "garlaVelLog show FullScreenVideoAd ads.");

        // The flag is set in onAdShow and cleared 300 ms after onAdClose, so a second ad cannot
        // open over the first one or right after it closes.
        if (this.isFullscreenAdsShowing) {
            return false;
        }

        if (this.fullScreenVideoAd != null) {
            final TTFullScreenVideoAd ad = this.fullScreenVideoAd;
            // The ad object is used once and released at once, so a second call does not show it
            // again; onAdClose starts loading the next one.
            this.fullScreenVideoAd = null;
            this.context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ad.showFullScreenVideoAd(context);
                }
            });

            return true;
        } else {
            // With nothing loaded, a load is started and a short toast is shown, but the call
            // still returns false, and the caller has to call show again once the ad has loaded.
            this.loadFullScreenVideoAd();
            this.context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "本地没有广告", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return false;
    }

    @Override
    public boolean isAutoShow() {
        return false;
    }

    @Override
    public boolean isPreloaded() {
        // True from load until show takes the ad.
        return this.fullScreenVideoAd != null;
    }

    @Override
    public void setAutoShow(boolean autoShow) {
        //ignored
    }

    public void setDebugMode(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public void setAdsListener(IFInterstitialAdsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        // Only clears the singleton; an ad that is held is not released here.
        mInstance = null;
    }

    @Override
    public void onError(int code, String message) {
        this.isAdsLoading = false;
        Log.d(TAG, "toutiao FullScreenVideoAd onError: " + message);
        // The listener is called without a null check, and every failure is reported as
        // VIDEO_DOWNLOAD_ERROR.
        listener.onInterstitialFailed(AdsChannel.TOUTIAO, AdsErrorCode.VIDEO_DOWNLOAD_ERROR);
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        this.fullScreenVideoAd = ad;
        this.isAdsLoading = false;
        this.fullScreenVideoAd.setFullScreenVideoAdInteractionListener(this);
        this.fullScreenVideoAd.setDownloadListener(this);
        listener.onInterstitialLoaded(AdsChannel.TOUTIAO);
    }

    @Override
    public void onFullScreenVideoCached() {
        Log.d(TAG, "onFullScreenVideoAdCached: FullScreenVideoAd video cached");
    }

    @Override
    public void onAdShow() {
        this.isFullscreenAdsShowing = true;
        listener.onInterstitialExpanded(AdsChannel.TOUTIAO);
    }

    @Override
    public void onAdVideoBarClick() {
        Log.d(TAG, "onAdVideoBarClick: FullScreenVideoAd bar click");
    }

    @Override
    public void onAdClose() {
        listener.onInterstitialCollapsed(AdsChannel.TOUTIAO);

        // The Handler is bound to the thread that runs this callback, and the delay keeps show
        // refusing for 300 ms after close.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                isFullscreenAdsShowing = false;
            }
        }, 300);

        // show has already released the ad, so clearing it here again lets preload request the
        // next one.
        fullScreenVideoAd = null;
        this.preload();
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onSkippedVideo() {
    }

    @Override
    public void onIdle() {
        // Resets the flag so the next download start is logged again.
        mHasShowDownloadActive = false;
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        // Only the first active-download event is logged until onIdle resets the flag.
        if (!mHasShowDownloadActive) {
            mHasShowDownloadActive = true;
            Log.d(TAG, "下载中，点击下载区域暂停");
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        Log.d(TAG, "下载暂停，点击下载区域继续 ");
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        Log.d(TAG, "下载失败，点击下载区域重新下载");
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        Log.d(TAG, "下载完成，点击下载区域重新下载");
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        Log.d(TAG, "安装完成，点击下载区域打开");
    }
}
