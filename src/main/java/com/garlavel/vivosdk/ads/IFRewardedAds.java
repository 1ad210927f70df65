/*
 * Wraps a vivo rewarded video as a singleton full-screen ad. loadRewardAd() allows one request at
 * a time; it builds the video ad on first use, taking the id from config or else the manifest.
 * onAdLoad keeps the VideoAdResponse. show() takes that response once and plays it on the UI
 * thread; with no response it starts a load and shows a toast instead. The video callbacks set and
 * clear the shared full-screen flag and pass events to the listener, and each close triggers the
 * next load.
 */
package com.garlavel.vivosdk.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.garlavel.ads.listener.IFRewardedAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.util.IFUtil;
import com.garlavel.ads.view.IFFullScreenAds;
import com.garlavel.config.IFAdsConfigManager;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.ad.video.VideoAdResponse;
import com.vivo.mobilead.video.VideoAdParams;
import com.vivo.mobilead.video.VivoVideoAd;

public class IFRewardedAds extends IFFullScreenAds implements VideoAdListener {
    private static final String REWARD_ID_KEY = "vivo_reward_id";
    /**
     * Cleared by onDestroy, so a later init builds a fresh instance.
     */
    protected static IFRewardedAds mInstance;
    protected Activity context;
    protected IFRewardedAdsListener listener;
    protected VideoAdResponse mRewardAdResponse;
    protected boolean isDebug = false;
    private VivoVideoAd rewardAds = null;

    protected IFRewardedAds(Activity activity) {
        super(activity);
    }

    public static void init(final Activity context) {
        if (mInstance == null) {
            mInstance = new IFRewardedAds(context);
            // The constructor only calls super, so context is set here, right after construction.
            mInstance.context = context;
        }
    }

    public static IFRewardedAds getInstance() {
        if (mInstance == null) {
            Log.i("PPRewardAds", "PokiPokyLog: reward ads did not initialized, please call 'PPRewardAds.init(context)' ");
        }
        return mInstance;
    }

    public void loadRewardAd() {
        // Allows one request in flight. The flag is cleared by onAdLoad, onAdFailed, onNetError
        // and onRequestLimit.
        if (isAdsLoading){
            return;
        }
        isAdsLoading = true;
        // Built once. The id comes from config, or from the manifest meta-data when config returns
        // an empty string.
        if (rewardAds == null) {
            // Config id first, manifest meta-data as fallback
            String rewardId = IFAdsConfigManager.getInstance().getAdsId("reward_id",AdsChannel.VIVO);
            if(rewardId.isEmpty()){
                rewardId = IFUtil.getMetaData(activity,REWARD_ID_KEY);
            }

            VideoAdParams.Builder builder = new VideoAdParams.Builder(rewardId);
            rewardAds = new VivoVideoAd(context, builder.build(), this);
            // Both branches end in loadAd(); the only difference is whether the ad object had to
            // be created first.
            rewardAds.loadAd();
        }
        else {
            rewardAds.loadAd();
        }
    }

    @Override
    public boolean isAdsLoading(){
        return isAdsLoading;
    }

    @Override
    public void preload() {
        loadRewardAd();
    }

    @Override
    public boolean show() {
        // When config disables vivo rewarded ads, show() returns false without starting a load.
        if (!IFAdsConfigManager.getInstance().isAdsEnable(AdsChannel.VIVO,"reward_id"))
            return false;

        if (isDebug)    Log.i(getClass().getName(), "garlaVelLog show Rewarded ads.");

        if (isFullscreenAdsShowing){
            return true;
        }
        // The response is nulled when its play is posted, so isPreloaded() is false until the next
        // onAdLoad and a second call does not play it again.
        if (mRewardAdResponse != null) {
            final VideoAdResponse response = mRewardAdResponse;
            mRewardAdResponse = null;
            context.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            response.playVideoAD(context);
                        }
                    }
            );
        }
        else {
            loadRewardAd();
            // Toast work is posted to the UI thread because show() may be called from another
            // thread.
            context.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "本地没有广告", Toast.LENGTH_SHORT).show();
                        }
                    }
            );
            return false;
        }
        return true;
    }

    @Override
    public boolean isPreloaded() {
        return mRewardAdResponse != null;
    }

    public void setDebugMode(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public void setAdsListener(IFRewardedAdsListener adsListener) {
        listener = adsListener;
    }

    @Override
    public void onDestroy() {
        mInstance = null;
    }

    @Override
    public void onAdLoad(VideoAdResponse response) {
        // Storing the response makes isPreloaded() true until show() takes it.
        mRewardAdResponse = response;
        isAdsLoading = false;
        listener.onRewardedLoaded(AdsChannel.VIVO);
    }

    @Override
    public void onAdFailed(String error) {
        isAdsLoading = false;
        // Every load failure reaches the listener as VIDEO_DOWNLOAD_ERROR.
        listener.onRewardedFailed(AdsChannel.VIVO, AdsErrorCode.VIDEO_DOWNLOAD_ERROR);
    }

    @Override
    public void onVideoStart() {
        // Marks full-screen as active, so show() returns true without playing again until the
        // video closes or fails.
        isFullscreenAdsShowing = true;
        Toast.makeText(activity, "观看完整视频即可获得奖励。", Toast.LENGTH_LONG).show();
        listener.onRewardedExpanded(AdsChannel.VIVO);
    }

    @Override
    public void onVideoCompletion() {
    }

    @Override
    public void onVideoClose(int position) {
        isFullscreenAdsShowing = false;
        listener.onRewarded(AdsChannel.VIVO,"", 0 ,true);
        // Loading right after close prepares a response for the next show().
        loadRewardAd();
    }
    @Override
    public void onVideoCloseAfterComplete() {
        isFullscreenAdsShowing = false;
        listener.onRewarded(AdsChannel.VIVO,"", 0 ,false);
        loadRewardAd();
    }

    @Override
    public void onVideoError(String error) {
        isFullscreenAdsShowing = false;
        // The response was already taken in show(), so the next show() will start a fresh load.
        listener.onRewardedFailed(AdsChannel.VIVO, AdsErrorCode.VIDEO_NOT_AVAILABLE);
    }

    @Override
    public void onFrequency() {
        // Only logs; the loading flag and the listener are left untouched.
        Log.i(getClass().getName(),"Do not request ads frequent");
    }

    @Override
    public void onNetError(String error) {
        isAdsLoading = false;
        listener.onRewardedFailed(AdsChannel.VIVO, AdsErrorCode.NETWORK_TIMEOUT);
    }

    @Override
    public void onRequestLimit() {
        // Clears the loading flag without notifying the listener, so a later loadRewardAd() can
        // send a new request.
        isAdsLoading = false;
    }

    @Override
    public void setAutoShow(boolean isAutoShow) {

    }

    @Override
    public boolean isAutoShow() {
        // Auto-show is not supported: setAutoShow ignores its argument and this always returns
        // false.
        return false;
    }

    
}
