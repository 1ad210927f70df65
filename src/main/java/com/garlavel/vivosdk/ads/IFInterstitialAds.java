/*
 * Wraps a vivo interstitial ad as a lazily created singleton full-screen ad. The constructor
 * builds the vivo ad object and adds a full-size container to the activity's content view.
 * preload() loads on the UI thread when config enables the channel. The vivo callbacks update the
 * loaded, showing and loading flags, including the full-screen flag shared through
 * IFFullScreenAds, and forward each event to the listener. A closed ad triggers a new load, so
 * show() can succeed again once onAdReady arrives.
 */
package com.garlavel.vivosdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garlavel.ads.listener.IFInterstitialAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.util.IFUtil;
import com.garlavel.ads.view.IFFullScreenAds;
import com.garlavel.config.IFAdsConfigManager;
import com.vivo.mobilead.interstitial.InterstitialAdParams;
import com.vivo.mobilead.interstitial.VivoInterstitialAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

public class IFInterstitialAds extends IFFullScreenAds implements IAdListener {
    private static final String INTERSTITIAL_KEY = "vivo_interstitial_id";
    private static final String TAG = "IFInterstitialAds";
    /**
     * Set only by init(); getInstance() returns null until then.
     */
    protected static IFInterstitialAds instance;

    /**
     * True from onAdReady until onAdShow, onAdFailed or onAdClosed; show() only displays the ad
     * while it is true.
     */
    private boolean isLoaded = false;
    private boolean isShowing = false;
    protected Activity activity;
    protected boolean isDebug = false;
    protected RelativeLayout layout;
    protected IFInterstitialAdsListener listener;
    protected VivoInterstitialAd interstitialAd = null;
    /**
     * Stored by setAutoShow and reported by isAutoShow; nothing in this class acts on it.
     */
    protected boolean isAutoSHow = false;

    public IFInterstitialAds(Activity activityP) {
        super(activityP);
        isLoaded = false;
        isDebug = false;
        activity = activityP;
        // createAds() reads the activity field, so that field must be assigned first, as done on
        // the line above.
        createAds();
    }

    public static void init(final Activity context) {
        // A later init with another activity keeps the first instance and its activity.
        if (instance == null) {
            instance = new IFInterstitialAds(context);
        }
    }

    public static IFInterstitialAds getInstance() {
        if (instance == null) {
            Log.i(TAG, "garlaVelLog Qixun: reward ads did not initialized, please call 'PPRewardAds.init(context)' ");
        }
        return instance;
    }

    protected void createAds() {
        // preload() calls this before every load, so this guard makes the ad object and the
        // container get built only once.
        if (interstitialAd == null){
            // Config id first, manifest meta-data as fallback
            String interstitialId = IFAdsConfigManager.getInstance().getAdsId("interstitial_id",AdsChannel.VIVO);
            // Reads the channel id from config first and falls back to the manifest meta-data key
            // when config gives an empty string.
            if(interstitialId.isEmpty()){
                interstitialId = IFUtil.getMetaData(activity, INTERSTITIAL_KEY);
            }
            InterstitialAdParams.Builder builder = new InterstitialAdParams.Builder(interstitialId);
            interstitialAd = new VivoInterstitialAd(activity, builder.build(), this);

            layout = new RelativeLayout(activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
            layout.setLayoutParams(layoutParams);
            // 渲染容器添加到Activity中
            ViewGroup decorViewGroup = activity.findViewById(android.R.id.content);
            // The container goes into the activity's content view; the null guard above keeps it
            // from being added twice.
            decorViewGroup.addView(layout);
        }
    }
    @Override
    public void preload() {
        if (isDebug) {
            Log.i(getClass().getName(), "garlaVelLog Qixun preload Interstitial ads.");
        }
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // When config disables the vivo interstitial, nothing loads and
                        // isAdsLoading stays as it was.
                        if (!IFAdsConfigManager.getInstance().isAdsEnable(AdsChannel.VIVO,"interstitial_id"))
                            return;
                        // isAdsLoading is inherited and is cleared again by onAdReady or
                        // onAdFailed.
                        isAdsLoading = true;
                        createAds();
                        interstitialAd.load();
                    }
                }
        );
    }
    @Override
    public boolean isPreloaded() {
        return isLoaded;
    }

    @Override
    public boolean isAdsLoading(){
        return isAdsLoading;
    }

    @Override
    public boolean show() {
        if (isDebug) {
            Log.i(getClass().getName(), "garlaVelLog Qixun show Interstitial ads.");
        }
        // The full-screen flag runs from onAdShow until 300 ms after onAdClosed; during that time
        // show() reports success without showing anything.
        if (isFullscreenAdsShowing){
            return true;
        }
        if (interstitialAd != null && isLoaded) {
            activity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            interstitialAd.showAd();
                        }
                    }
            );
            return true;
        }
        else {
            // With nothing loaded, show() starts a load and returns false, so the caller has to
            // call show() again after onAdReady.
            preload();
        }
        return false;
    }

    @Override
    public void setAutoShow(boolean isAutoShow) {
        isAutoSHow = isAutoShow;
    }

    @Override
    public boolean isAutoShow(){
        return isAutoSHow;
    }

    public void setDebugMode(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public void setAdsListener(IFInterstitialAdsListener adsListener) {
        listener = adsListener;
    }

    @Override
    public void onAdReady() {
        isAdsLoading = false;
        if (isDebug) {
           Log.i(getClass().getName(), "garlaVelLog Qixun onInterstitialLoaded.");
        }
        isLoaded = true;
        if (listener != null)   listener.onInterstitialLoaded(AdsChannel.VIVO);
    }

    @Override
    public void onAdShow() {
        if (isDebug) {
            Log.i(getClass().getName(), "garlaVelLog Qixun onInterstitialShown.");
        }
        isFullscreenAdsShowing = true;
        isShowing = true;
        // A shown ad counts as used, so isPreloaded() stays false until the next onAdReady.
        isLoaded = false;
        if (listener != null)   listener.onInterstitialExpanded(AdsChannel.VIVO);
    }

    @Override
    public void onAdFailed(VivoAdError vivoAdError) {
        isAdsLoading = false;
        if (isDebug) {
            Log.i(getClass().getName(), "garlaVelLog oppo onInterstitialFailed errorCode = " + vivoAdError.getErrorMsg());
        }
        isLoaded = false;
        // The vivo error message is only logged, and the listener always receives UNSPECIFIED.
        if (listener != null)   listener.onInterstitialFailed(AdsChannel.VIVO,AdsErrorCode.UNSPECIFIED);
    }

    @Override
    public void onAdClick() {
        if (isDebug) {
            Log.i(getClass().getName(), "garlaVelLog Qixun onInterstitialClicked.");
        }
        if (listener != null)   listener.onInterstitialClicked(AdsChannel.VIVO);
    }

    @Override
    public void onAdClosed() {
        if (isDebug) {
            Log.i(getClass().getName(), "garlaVelLog Qixun onInterstitialClosed.");
        }
        isLoaded = false;
        isShowing = false;
        // The Handler is bound to the looper of the calling thread. It keeps the full-screen flag
        // set for 300 ms after close, so a show() made right after closing returns true instead of
        // opening another ad.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isFullscreenAdsShowing = false;
            }
        }, 300);
        // Starts loading the next ad at once, so a later show() can find isLoaded set.
        preload();
        if (listener != null)   listener.onInterstitialCollapsed(AdsChannel.VIVO);
    }

    /**
     * Whether this vivo interstitial is on screen
     */
    public boolean isShowing() {
        return isShowing;
    }

    @Override
    public void onDestroy() {
    }
}
