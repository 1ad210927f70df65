/*
 * Shows one banner ad from the ad SDK over the activity's content view, kept as a singleton that
 * init creates and getInstance returns. createBannerView builds a request and sends it to the
 * loader from IFTTAdsManager. onNativeExpressAdLoad keeps the first ad returned, show asks it to
 * render, and onRenderSuccess attaches the rendered view and places it. The fields bannerAd,
 * adView, isLoaded, showAdIfLoaded and mIsBannerRendering carry state between these SDK callbacks,
 * and view changes are posted with runOnUiThread. Removing an attached banner, a dislike choice or
 * a render failure drops the ad, so the next show requests a new one.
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
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.garlavel.ads.listener.IFBannerAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.util.IFUtil;
import com.garlavel.ads.view.IFAdsBase;
import com.garlavel.config.IFAdsConfigManager;

import java.util.List;

public class IFBannerAds extends IFAdsBase implements TTAdNative.NativeExpressAdListener,
        TTNativeExpressAd.ExpressAdInteractionListener, TTAppDownloadListener, TTAdDislike.DislikeInteractionCallback {

    private static final String TAG = "PPBannerAds";
    private static final String BANNER_ID_KEY = "toutiao_banner_id";
    /**
     * Width-to-height ratio (600:90) used to size the request in createBannerView.
     */
    private static int DefaultBannerHeight = 90;
    private static int DefaultBannerWidth = 600;
    /**
     * Size reported by the last successful render; static, so it is shared by every instance and
     * kept after one is destroyed. setLayout uses its ratio for the on-screen height.
     */
    private static float realBannerHeight = 90.f;
    private static float realBannerWidth = 600.f;

    protected static IFBannerAds mInstance;
    protected Activity context;
    protected boolean isDebug;
    protected boolean autoShow;

    protected ViewGroup adViewContainer;
    protected IFBannerAdsListener listener;

    /**
     * Position codes for setLayout, 160 to 168, in three rows (top, center, bottom) of left,
     * center and right.
     */
    public static final class LAYOUT_TYPE {
        public static final int kLayoutTopLeft = 160;
        public static final int kLayoutTopCenter = 161;
        public static final int kLayoutTopRight = 162;

        public static final int kLayoutCenterLeft = 163;
        public static final int kLayoutCenter = 164;
        public static final int kLayoutCenterRight = 165;

        public static final int kLayoutBottomLeft = 166;
        public static final int kLayoutBottomCenter = 167;
        public static final int kLayoutBottomRight = 168;
    }

    /**
     * True once an ad object is held; isPreloaded reports it.
     */
    private boolean isLoaded;
    /**
     * Set by show when no ad is held yet, so that onNativeExpressAdLoad calls show again once the
     * ad arrives.
     */
    private boolean showAdIfLoaded = false;
    private boolean mIsBannerRendering = false;

    /**
     * The rendered view, set only in onRenderSuccess; null means nothing has rendered yet.
     */
    protected View adView = null;
    private TTNativeExpressAd bannerAd = null;

    /**
     * Created on the first setLayout call and reused, so its width and height stay fixed from then
     * on and later calls change only gravity.
     */
    private FrameLayout.LayoutParams bannerAdViewLayoutParams = null;

    public IFBannerAds(Activity context) {
        this.context = context;
        this.isDebug = true;
        this.autoShow = false;
        this.isLoaded = false;

        // The activity's content frame, which is where the banner view is added and removed.
        this.adViewContainer = context.findViewById(android.R.id.content);
        // Constructing the object already sends an ad request.
        createBannerView();
    }

    public static void init(Activity context) {

        // A later call with another activity is ignored while an instance exists.
        if (mInstance == null) {
            mInstance = new IFBannerAds(context);
        }
    }

    public static IFBannerAds getInstance() {
        // Only logs; the caller still gets null before init.
        if (mInstance == null) {
            Log.i(TAG, "garlaVelLog: banner ads did not initialized, please call 'PPBannerAds.init(context)' ");
        }
        return mInstance;
    }

    protected void createBannerView() {
        // When the channel is disabled nothing is requested and isAdsLoading is left unchanged.
        if (!IFAdsConfigManager.getInstance().isAdsEnable(AdsChannel.TOUTIAO, "banner_id")) {
            return;
        }
        this.isAdsLoading = true;

        String adsId = IFAdsConfigManager.getInstance().getAdsId("banner_id", AdsChannel.TOUTIAO);
        // An empty configured id falls back to the value IFUtil.getMetaData gives for
        // toutiao_banner_id.
        if (adsId.isEmpty()) {
            adsId = IFUtil.getMetaData(context, BANNER_ID_KEY);
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The shorter screen side is used, so the size is the same in portrait and landscape.
        int deviceWidth = dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels;
        // The side minus 100 pixels, converted to dp. For a 1080 px side at density 3: (1080 -
        // 100) / 3 ≈ 326.7 dp wide.
        final float expressWidth = (deviceWidth - 100) / dm.density;
        // Height keeps the 600:90 ratio: 326.7 / 600 × 90 ≈ 49 dp.
        final float expressHeight = (expressWidth / DefaultBannerWidth) * DefaultBannerHeight;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adsId)                           //广告位id
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressWidth, expressHeight)   //期望模板广告view的size,单位dp
                .setImageAcceptedSize((int) expressWidth, (int) expressHeight)
                .build();
        //请求广告
        IFTTAdsManager.getInstance().getAdsLoader().loadBannerExpressAd(adSlot, this);
    }

    @Override
    public void preload() {
        // The request runs on the UI thread. It is skipped while an ad is already held, which
        // stays loaded; createBannerView marks the request as loading.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerAd == null) {
                    isLoaded = false;
                    createBannerView();
                }
            }
        });
    }

    @Override
    public boolean isPreloaded() {
        return this.isLoaded;
    }

    @Override
    public boolean isAdsLoading() {
        return this.isAdsLoading;
    }

    public void show() {
        if (isDebug) Log.i(getClass().getName(), "garlaVelLog show Banner Ads. adview is  " + adView);
        // The show is queued rather than lost: onNativeExpressAdLoad sees showAdIfLoaded and calls
        // show again.
        if (bannerAd == null) {
            preload();
            showAdIfLoaded = true;
            return;
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rendering starts only when an ad is held, not rendered yet and no render is
                // pending. onAdShow clears the pending flag. A rendered view is made visible
                // again, or re-attached at bottom center if it was detached.
                if (bannerAd != null && !mIsBannerRendering && adView == null) {
                    bannerAd.render();
                    mIsBannerRendering = true;
                } else if (adView != null) {
                    if (adView.getParent() != null) {
                        adView.setVisibility(View.VISIBLE);
                    } else {
                        setLayout(LAYOUT_TYPE.kLayoutBottomCenter);
                        adViewContainer.addView(adView);
                        Log.i(getClass().getName(), "garlaVelLog show Banner-->");
                    }
                }

            }
        });
    }

    public void setVisible(final boolean isVisible) {
        // With no ad held, true requests one and queues a show, while false does nothing.
        if (bannerAd == null) {
            if (isVisible) {
                createBannerView();
                show();
            }
            return;
        }
        if (isDebug)
            Log.i(getClass().getName(), "garlaVelLog set Banner Ads visible \"visibiliy\" : " + isVisible);

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView == null) {
                    return;
                }
                if (isVisible) {
                    adView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE hides the banner but keeps its place in the layout.
                    adView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public void setLayout(int layout) {
        if (adView == null) {
            return;
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int deviceWidth = dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels;
        // Unlike createBannerView this stays in pixels. For a 1080 px side the width is 980 px,
        // and with a rendered size of 600×90 the height is 980 / 600 × 90 = 147 px.
        float expressWidth = (deviceWidth - 100);
        float expressHeight = (expressWidth / realBannerWidth) * realBannerHeight;

        if (bannerAdViewLayoutParams == null) {
            bannerAdViewLayoutParams = new FrameLayout.LayoutParams((int) expressWidth, (int) expressHeight, Gravity.BOTTOM);
        }

        switch (layout) {
            case LAYOUT_TYPE.kLayoutBottomCenter:
                bannerAdViewLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
            case LAYOUT_TYPE.kLayoutBottomLeft:
                bannerAdViewLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case LAYOUT_TYPE.kLayoutBottomRight:
                bannerAdViewLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            case LAYOUT_TYPE.kLayoutCenter:
                bannerAdViewLayoutParams.gravity = Gravity.CENTER;
                break;
            case LAYOUT_TYPE.kLayoutCenterLeft:
                bannerAdViewLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                break;
            case LAYOUT_TYPE.kLayoutCenterRight:
                bannerAdViewLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                break;
            case LAYOUT_TYPE.kLayoutTopCenter:
                bannerAdViewLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case LAYOUT_TYPE.kLayoutTopLeft:
                bannerAdViewLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case LAYOUT_TYPE.kLayoutTopRight:
                bannerAdViewLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            // An unknown code keeps the previous gravity, or Gravity.BOTTOM on the first call.
            default:
                break;
        }
        // Gravity is chosen on the calling thread, but the params are applied on the UI thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null)
                    adView.setLayoutParams(bannerAdViewLayoutParams);
            }
        });
    }

    public void setAdsListener(IFBannerAdsListener listener) {
        this.listener = listener;
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public void setDebugMode(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public void remove() {
        if (isDebug) Log.i(getClass().getName(), "garlaVelLog remove Banner Ads.");

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is torn down unless the view is attached, so a loaded but unrendered ad
                // is kept.
                if (adView == null || adView.getParent() == null) {
                    return;
                }
                mIsBannerRendering = false;
                adViewContainer.removeView(adView);
                // The ad is destroyed and cleared, so the next show or preload requests a new one.
                bannerAd.destroy();
                bannerAd = null;
                adView = null;
            }
        });

        // Runs at once on the calling thread and does not wait for the posted removal, so it fires
        // even when nothing was attached.
        if (listener != null) {
            listener.onBannerCollapsed(AdsChannel.TOUTIAO);
        }
    }

    public void onDestroy() {
        this.remove();
        this.context = null;
        this.adViewContainer = null;
        this.bannerAdViewLayoutParams = null;
        // Clearing the singleton lets init create a new instance.
        mInstance = null;
        this.adView = null;
        // The ad is also destroyed here in case remove skipped it because no view was attached.
        if (this.bannerAd != null) {
            this.bannerAd.destroy();
        }
        this.bannerAd = null;
        this.mIsBannerRendering = false;
    }

    @Override
    public void onError(int code, String message) {
        this.isLoaded = false;
        this.isAdsLoading = false;
        if (isDebug)
            Log.i(getClass().getName(), "garlaVelLog fail to load Banner Ads.  errorCode: " + code + "errorMessage: " + message);

        if (this.listener != null) {
            // Every load failure is reported as SERVER_ERROR, whatever code the SDK gave.
            this.listener.onBannerFailed(AdsChannel.TOUTIAO, AdsErrorCode.SERVER_ERROR);
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        // An empty result, or a second result while an ad is already held, is dropped.
        if (list == null || list.size() == 0 || bannerAd != null) {
            return;
        }
        this.isAdsLoading = false;
        bannerAd = list.get(0);
        // Carousel interval, in milliseconds, for ads that rotate.
        bannerAd.setSlideIntervalTime(3000);
        bannerAd.setExpressInteractionListener(this);
        bannerAd.setDislikeCallback(context, this);
        if (bannerAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            // Download progress is wired only for ads whose interaction type is a download.
            bannerAd.setDownloadListener(this);  //下载监听
        }

        isLoaded = true;
        if (showAdIfLoaded) {
            showAdIfLoaded = false;
            show();
        }
        if (this.listener != null) {
            this.listener.onBannerLoaded(AdsChannel.TOUTIAO);
        }
    }

    @Override
    public void onAdClicked(View view, int type) {
        if (isDebug) Log.i(getClass().getName(), "garlaVelLog  on Banner Ads Clicked ");
        if (this.listener != null) {
            this.listener.onBannerClicked(AdsChannel.TOUTIAO);
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        mIsBannerRendering = false;
        // Re-applies the bottom-center position once the SDK reports the banner as shown.
        setLayout(LAYOUT_TYPE.kLayoutBottomCenter);
        if (this.listener != null) {
            this.listener.onBannerExpanded(AdsChannel.TOUTIAO);
        }
    }

    @Override
    public void onRenderFail(View view, String message, int code) {
        Log.e(TAG, "ExpressBanner render fail:");
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerAd.destroy();
            }
        });
        // Clearing the ad, view and render flag lets the next show or preload start over with a
        // new request.
        bannerAd = null;
        adView = null;
        mIsBannerRendering = false;
    }

    @Override
    public void onRenderSuccess(View adView, float realWidth, float realHeight) {
        Log.e(TAG, "ExpressBanner render success:");
        // Stored for setLayout, which scales the on-screen height by this ratio.
        realBannerWidth = realWidth;
        realBannerHeight = realHeight;
        this.adView = adView;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view is attached first so that setLayout, which needs adView, can place it
                // at bottom center.
                adViewContainer.addView(IFBannerAds.this.adView);
                setLayout(LAYOUT_TYPE.kLayoutBottomCenter);
            }
        });
    }

    @Override
    public void onSelected(int position, String value) {
        // A dislike choice removes the banner the same way remove does.
        this.remove();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

    }

    @Override
    public void onInstalled(String fileName, String appName) {

    }

    @Override
    public void onIdle() {

    }
}
