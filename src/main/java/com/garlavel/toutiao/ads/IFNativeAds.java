/*
 * Keeps at most one loaded Toutiao express ad per instance and moves it through load, render, show
 * and release. preload asks IFTTAdsManager's shared loader on the UI thread, and the SDK answers
 * in onNativeExpressAdLoad or onError. render answers in onRenderSuccess, which adds the view to
 * the content, or in onRenderFail. hide, a failed render and a dislike choice all remove the view,
 * destroy the ad and preload again, so a fresh ad is ready for the next show. Subclasses change
 * only the loader call and the layout, through loadAd and createLayoutParams.
 */
package com.garlavel.toutiao.ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.garlavel.ads.listener.IFNativeAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.util.IFUtil;
import com.garlavel.ads.view.IFAdsBase;
import com.garlavel.config.IFAdsConfigManager;
import com.garlavel.config.IFConfigKey;

import java.util.List;

/**
 * Singleton wrapper around one Toutiao express native ad, shown over the activity's content. Hiding
 * or dismissing it releases the ad and loads the next one.
 */
public class IFNativeAds extends IFAdsBase implements TTAdNative.NativeExpressAdListener,
        TTNativeExpressAd.ExpressAdInteractionListener, TTAdDislike.DislikeInteractionCallback {

    private static final String TAG = "IFNativeAds";

    /**
     * Singleton for the plain native label; subclasses keep their own.
     */
    protected static IFNativeAds mInstance;
    protected Activity context;
    protected boolean isDebug = false;
    protected IFNativeAdsListener listener;
    protected ViewGroup adViewContainer;

    /**
     * Config label that this instance reads its id and switch by; fixed at construction.
     */
    private final String adsLabel;
    /**
     * The loaded ad, null between release and the next load; a non-null value blocks preload and
     * makes isPreloaded true.
     */
    private TTNativeExpressAd nativeAd = null;
    /**
     * The rendered view while it sits in the content; a non-null value means showAd has nothing to
     * render.
     */
    protected View adView = null;
    /**
     * Set when a show is asked for before an ad has loaded, so the load callback shows the ad;
     * hide clears it.
     */
    private boolean showAdIfLoaded = false;

    protected IFNativeAds(Activity context, String adsLabel) {
        this.context = context;
        this.adsLabel = adsLabel;
        // The activity's content FrameLayout; ad views are added here, which is why the layout
        // params are FrameLayout ones.
        this.adViewContainer = context.findViewById(android.R.id.content);
    }

    public static void init(Activity context) {
        if (mInstance == null) {
            mInstance = new IFNativeAds(context, IFConfigKey.NATIVE_ID);
        }
    }

    public static IFNativeAds getInstance() {
        if (mInstance == null) {
            Log.i(TAG, "garlaVelLog: native ads did not initialized, please call 'IFNativeAds.init(context)' ");
        }
        return mInstance;
    }

    public void setAdsListener(IFNativeAdsListener listener) {
        this.listener = listener;
    }

    public void setDebugMode(boolean isDebug) {
        this.isDebug = isDebug;
    }

    /**
     * The config id under this ad's label, else the manifest meta-data "toutiao_" + label.
     */
    protected AdSlot createAdSlot() {
        // An empty config id falls back to the manifest meta-data key made of toutiao_ followed by
        // the label.
        String adsId = IFAdsConfigManager.getInstance().getAdsId(adsLabel, AdsChannel.TOUTIAO);
        if (adsId.isEmpty()) {
            adsId = IFUtil.getMetaData(context, "toutiao_" + adsLabel);
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Uses the shorter screen side, so the requested size is the same in portrait and
        // landscape.
        int deviceWidth = dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels;
        // For a 1080 by 1920 screen at density 3: (1080 - 100) / 3 ≈ 326.7 dp wide and 326.7 / 3 *
        // 2 ≈ 217.8 dp high, the 3:2 box the express view is asked to fit.
        float expressWidth = (deviceWidth - 100) / dm.density;
        return new AdSlot.Builder()
                .setCodeId(adsId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressWidth, expressWidth / 3 * 2)
                .build();
    }

    protected void loadAd(AdSlot adSlot) {
        IFTTAdsManager.getInstance().getAdsLoader().loadNativeExpressAd(adSlot, this);
    }

    protected FrameLayout.LayoutParams createLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    @Override
    public void preload() {
        // Skips when an ad is already held, a load is in flight, or the switch for this label on
        // Toutiao is off; no callback fires in any of these cases.
        if (nativeAd != null || isAdsLoading
                || !IFAdsConfigManager.getInstance().isAdsEnable(AdsChannel.TOUTIAO, adsLabel)) {
            return;
        }
        // Set before posting the runnable, so a second preload arriving before it runs returns at
        // once.
        isAdsLoading = true;
        // The slot is built and the request is made on the UI thread, whichever thread called
        // preload.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(createAdSlot());
            }
        });
    }

    @Override
    public boolean isPreloaded() {
        return nativeAd != null;
    }

    @Override
    public boolean isAdsLoading() {
        return isAdsLoading;
    }

    /**
     * Renders the loaded ad; with none loaded, loads one and shows it once it arrives.
     */
    public void showAd() {
        if (isDebug) Log.i(TAG, "garlaVelLog show " + adsLabel + " ads.");
        // With no ad yet, the request is remembered and a load starts; onNativeExpressAdLoad calls
        // showAd again once the ad arrives. If a load is already running, preload returns early
        // and the pending flag still takes effect.
        if (nativeAd == null) {
            showAdIfLoaded = true;
            preload();
            return;
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A view that is already rendered means the ad is on screen, so a repeated show
                // does not render it again.
                if (adView == null) {
                    nativeAd.render();
                }
            }
        });
    }

    public void show() {
        showAd();
    }

    /**
     * Takes the ad off the content, releases it and loads the next one.
     */
    public void hide() {
        // Cleared before the runnable is posted, so a load that finishes after hide does not show
        // itself.
        showAdIfLoaded = false;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no ad held, there is nothing to release, and neither a collapsed event nor
                // a reload follows.
                if (nativeAd == null) {
                    return;
                }
                if (adView != null) {
                    adViewContainer.removeView(adView);
                }
                // The ad is destroyed and both fields are cleared before preload, because preload
                // returns early while nativeAd is non-null.
                nativeAd.destroy();
                nativeAd = null;
                adView = null;
                if (listener != null) {
                    // Collapsed fires whenever an ad was held, even if it was never rendered.
                    listener.onNativeCollapsed(AdsChannel.TOUTIAO);
                }
                preload();
            }
        });
    }

    @Override
    public void onError(int code, String message) {
        // Clears the in-flight flag so the next preload can retry; a pending show stays pending
        // until a load succeeds or hide clears it.
        isAdsLoading = false;
        if (isDebug) Log.i(TAG, "garlaVelLog fail to load " + adsLabel + ". errorCode: " + code + " errorMessage: " + message);
        if (listener != null) {
            listener.onNativeFailed(AdsChannel.TOUTIAO, AdsErrorCode.SERVER_ERROR);
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        isAdsLoading = false;
        // An empty result, or one that arrives while an ad is already held, is dropped without a
        // loaded event; only the first ad in the list is kept.
        if (list == null || list.size() == 0 || nativeAd != null) {
            return;
        }
        nativeAd = list.get(0);
        // This instance receives the render, show and click events, and below it the dislike
        // choices.
        nativeAd.setExpressInteractionListener(this);
        nativeAd.setDislikeCallback(context, this);
        if (listener != null) {
            listener.onNativeLoaded(AdsChannel.TOUTIAO);
        }
        // The flag is cleared before showAd, so the nested call renders the ad instead of looping
        // back into preload.
        if (showAdIfLoaded) {
            showAdIfLoaded = false;
            showAd();
        }
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        // The view is kept so that hide can remove it and showAd does not render again.
        adView = view;
        adViewContainer.addView(adView, createLayoutParams());
    }

    @Override
    public void onRenderFail(View view, String message, int code) {
        Log.e(TAG, "Express " + adsLabel + " render fail: " + message);
        // A failed render is handled like a dismissal: the ad is released, collapsed fires and the
        // next ad loads.
        hide();
    }

    @Override
    public void onAdShow(View view, int type) {
        if (listener != null) {
            listener.onNativeExpanded(AdsChannel.TOUTIAO);
        }
    }

    @Override
    public void onAdClicked(View view, int type) {
        if (listener != null) {
            listener.onNativeClicked(AdsChannel.TOUTIAO);
        }
    }

    @Override
    public void onSelected(int position, String value) {
        // The player dismissed the ad.
        hide();
    }

    @Override
    public void onCancel() {
    }
}
