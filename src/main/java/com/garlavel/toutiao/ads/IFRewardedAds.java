/*
 * Loads one Toutiao rewarded video at a time and passes its events to an IFRewardedAdsListener
 * through a single shared instance. loadRewardAd requests an ad only when none is held and the
 * inherited isAdsLoading flag is clear, and onRewardVideoAdLoad or onError clears that flag again.
 * show hands the held ad to the SDK on the UI thread and drops the reference; onAdClose then
 * preloads the next one. Most callbacks call the listener without a null check, so setAdsListener
 * must be called before any ad is loaded.
 */
package com.garlavel.toutiao.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.garlavel.ads.listener.IFRewardedAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.util.IFUtil;
import com.garlavel.ads.view.IFFullScreenAds;
import com.garlavel.config.IFAdsConfigManager;

public class IFRewardedAds extends IFFullScreenAds implements TTAdNative.RewardVideoAdListener, TTAppDownloadListener, TTRewardVideoAd.RewardAdInteractionListener {
    private static final String TAG = "IFRewardedAds";

    private static final String REWARD_ID_KEY = "toutiao_reward_id";

    protected static IFRewardedAds mInstance;

    protected Activity context;
    protected IFRewardedAdsListener listener;
    protected boolean isDebug = false;
    protected TTRewardVideoAd rewardAds;

    protected IFRewardedAds(Activity activity) {
        super(activity);
    }

    public static void init(Activity activity) {
        // Only the first call creates the instance and sets context, which show() uses; the
        // activity passed on later calls is ignored.
        if (mInstance == null) {
            mInstance = new IFRewardedAds(activity);
            mInstance.context = activity;
        }
    }

    public static IFRewardedAds getInstance() {
        if (mInstance == null) {
            Log.i("PPRewardAds", "PokiPokyLog: reward ads did not initialized, please call 'PPRewardAds.init(context)' ");
        }
        return mInstance;
    }

    public void loadRewardAd() {
        if(!IFAdsConfigManager.getInstance().isAdsEnable(AdsChannel.TOUTIAO, "reward_id")) {
            return;
        }
        // Keeps at most one ad held or in flight, so repeated preload or show calls issue no
        // duplicate requests.
        if (rewardAds != null || isAdsLoading) {
            return;
        }

        isAdsLoading = true;

        String adsId = IFAdsConfigManager.getInstance().getAdsId("reward_id", AdsChannel.TOUTIAO);
        // An empty configured id falls back to the manifest meta-data value.
        String rewardId = adsId.isEmpty() ? IFUtil.getMetaData(activity, REWARD_ID_KEY) : adsId;
        int orientation = IFTTAdsManager.getInstance().getAdsOrientation().getValue();

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(rewardId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setUserID("")//用户id
                .setOrientation(orientation)//设置横竖屏
                .build();
        //请求广告
        IFTTAdsManager.getInstance().getAdsLoader().loadRewardVideoAd(adSlot, this);
    }


    @Override
    public void preload() {
        loadRewardAd();
    }

    @Override
    public boolean isAdsLoading() {
        return isAdsLoading;
    }

    @Override
    public boolean show() {
        if (isDebug) {
            Log.i(this.getClass().getName(), "garlaVelLog show Rewarded ads.");
        }
        if (isFullscreenAdsShowing) {
            return false;
        }

        if (rewardAds != null) {
            // The reference is cleared inside the runnable, so isPreloaded turns false once the ad
            // is handed over. The inner null check makes a second show() queued before the first
            // one runs do nothing.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(rewardAds != null) {
                        rewardAds.showRewardVideoAd(context);
                        rewardAds = null;
                    }
                }
            });
            return true;
        }

        // No ad is held, so a load starts and a short toast is shown; the caller gets false.
        loadRewardAd();
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "本地没有广告", Toast.LENGTH_SHORT).show();
            }
        });

        return false;
    }

    @Override
    public void setAutoShow(boolean autoshow) {
    }

    @Override
    public boolean isAutoShow() {
        return false;
    }

    @Override
    public boolean isPreloaded() {
        return rewardAds != null;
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
    public void setAdsListener(IFRewardedAdsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        // The next init call will build a fresh instance.
        mInstance = null;
    }

    @Override
    public void onError(int code, String message) {
        isAdsLoading = false;
        Log.d(TAG, "toutiao IFRewardAds onError: " + message);
        // Every load error reaches the listener as VIDEO_DOWNLOAD_ERROR, whatever the SDK code
        // was.
        listener.onRewardedFailed(AdsChannel.TOUTIAO, AdsErrorCode.VIDEO_DOWNLOAD_ERROR);
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        isAdsLoading = false;
        this.rewardAds = ad;
        this.rewardAds.setRewardAdInteractionListener(this);

        this.rewardAds.setDownloadListener(this);
        listener.onRewardedLoaded(AdsChannel.TOUTIAO);
    }

    @Override
    public void onRewardVideoCached() {
        Log.d(TAG, "onRewardVideoCached: rewardVideoAd video cached");
    }

    @Override
    public void onAdShow() {
        // The showing flag is set here, when the SDK confirms display, not in show().
        isFullscreenAdsShowing = true;
        Toast.makeText(activity, "观看完整视频即可获得奖励。", Toast.LENGTH_LONG).show();
        listener.onRewardedExpanded(AdsChannel.TOUTIAO);
    }

    @Override
    public void onAdVideoBarClick() {
        Log.d(TAG, "onAdVideoBarClick: rewardVideoAd bar click");
    }

    @Override
    public void onAdClose() {
        listener.onRewardedCollapsed(AdsChannel.TOUTIAO);
        // The flag clears 300 ms after the listener is told, so show() returns false during that
        // window.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isFullscreenAdsShowing = false;
            }
        }, 300);


        // Drops the used ad, so loadRewardAd's guard lets preload request the next one.
        rewardAds = null;
        preload();
    }


    @Override
    public void onRewardVerify(boolean verified, int amount, String name) {

    }

    @Override
    public void onVideoComplete() {

        // Completion is reported with an empty name, an amount of 0 and false as the last
        // argument; onSkippedVideo passes true instead.
        listener.onRewarded(AdsChannel.TOUTIAO, "", 0, false);

    }

    @Override
    public void onVideoError() {
        listener.onRewardedFailed(AdsChannel.TOUTIAO, AdsErrorCode.NETWORK_TIMEOUT);
    }

    @Override
    public void onSkippedVideo() {
        listener.onRewarded(AdsChannel.TOUTIAO, "", 0, true);
    }

    /**
     * Makes onDownloadActive log only once for each download; onIdle resets it.
     */
    private boolean mHasShowDownloadActive = false;

    @Override
    public void onIdle() {
        mHasShowDownloadActive = false;

    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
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
