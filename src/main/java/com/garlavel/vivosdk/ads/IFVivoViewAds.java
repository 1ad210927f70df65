/*
 * Keeps a single vivo ad whose view is placed on the activity's content layout, and routes the
 * SDK's IAdListener callbacks into the subclass hooks. preload checks the config switch and finds
 * the id. show either places the view on the UI thread or saves the layout and starts a load,
 * which onAdReady then replays. onAdFailed and remove clear the shared state (ad, isLoaded,
 * isAdsLoading and the pending layout), so a later preload can start over.
 */
package com.garlavel.vivosdk.ads;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.util.IFUtil;
import com.garlavel.ads.view.IFAdsBase;
import com.garlavel.config.IFAdsConfigManager;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.AdParams;
import com.vivo.mobilead.model.VivoAd;
import com.vivo.mobilead.model.VivoAdError;

/**
 * Base of the vivo ads that put a view on the activity's content (banner, native, splash): one ad
 * is held at a time; show adds its view with the given layout, or loads first and shows once it
 * is ready; remove takes the view off and releases the ad.
 */
public abstract class IFVivoViewAds extends IFAdsBase implements IAdListener {
    protected Activity activity;
    protected boolean isDebug = false;

    private final String adsLabel;
    /**
     * Non-null from preload until onAdFailed or remove, and the preload guard depends on it, so a
     * held ad that has not been shown is never loaded twice.
     */
    private VivoAd ad = null;
    private boolean isLoaded = false;
    /**
     * Layout saved from a show that came before the ad was ready; onAdReady, onAdFailed and remove
     * each clear it.
     */
    private FrameLayout.LayoutParams showLayoutParams = null;

    protected IFVivoViewAds(Activity activity, String adsLabel) {
        this.activity = activity;
        this.adsLabel = adsLabel;
    }

    protected abstract VivoAd createAd(AdParams params);

    protected abstract void onLoaded();

    protected abstract void onFailed(AdsErrorCode errorCode);

    protected abstract void onClicked();

    protected abstract void onExpanded();

    protected abstract void onCollapsed();

    public void setDebugMode(boolean isDebug) {
        this.isDebug = isDebug;
    }

    @Override
    public void preload() {
        // Repeated show calls while a load is running keep returning here, so only one load is
        // started.
        if (ad != null || isAdsLoading) {
            return;
        }
        // A switched-off label leaves isAdsLoading false, so every later preload checks the switch
        // again.
        if (!IFAdsConfigManager.getInstance().isAdsEnable(AdsChannel.VIVO, adsLabel)) {
            onFailed(AdsErrorCode.SWITCH_OFF);
            return;
        }
        isAdsLoading = true;
        // Config id first, manifest meta-data "vivo_<label>" as fallback
        String adsId = IFAdsConfigManager.getInstance().getAdsId(adsLabel, AdsChannel.VIVO);
        if (adsId.isEmpty()) {
            adsId = IFUtil.getMetaData(activity, "vivo_" + adsLabel);
        }
        ad = createAd(new AdParams.Builder(adsId).build());
        // isAdsLoading stays true until onAdReady or onAdFailed resets it.
        ad.load();
    }

    @Override
    public boolean isPreloaded() {
        return isLoaded;
    }

    @Override
    public boolean isAdsLoading() {
        return isAdsLoading;
    }

    protected void show(final FrameLayout.LayoutParams layoutParams) {
        if (isDebug) Log.i(getClass().getName(), "garlaVelLog vivo show " + adsLabel);
        // Only the last layout is kept, so of several shows made before the ad is ready, only the
        // last one is applied.
        if (!isLoaded) {
            showLayoutParams = layoutParams;
            preload();
            return;
        }
        // Views may only be changed on the UI thread, and show can be reached from other threads.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View adView = ad.getAdView();
                // The view is added to the content only the first time; later shows just apply the
                // new layout, so one ad never gets two copies on screen.
                if (adView.getParent() == null) {
                    ((ViewGroup) activity.findViewById(android.R.id.content)).addView(adView, layoutParams);
                } else {
                    adView.setLayoutParams(layoutParams);
                }
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    protected View getShownView() {
        View adView = ad == null ? null : ad.getAdView();
        // Returns null while there is no ad or its view is not attached, so setVisible and
        // dispatchTouchEvent do nothing before a show has taken effect.
        return adView != null && adView.getParent() != null ? adView : null;
    }

    public void setVisible(boolean isVisible) {
        View adView = getShownView();
        if (adView != null) {
            adView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        View adView = getShownView();
        // Returns false unless the view and its ancestors are visible, so the caller can still
        // handle the event itself.
        return adView != null && adView.isShown() && adView.dispatchTouchEvent(event);
    }

    /**
     * Takes the ad on screen off and releases it; a pending show is dropped.
     */
    public void remove() {
        // Cleared before the check, so a show that is still waiting for its load is cancelled even
        // when nothing is on screen.
        showLayoutParams = null;
        View adView = getShownView();
        if (adView == null) {
            return;
        }
        ((ViewGroup) adView.getParent()).removeView(adView);
        // The view is detached first, then the ad is destroyed and nulled so the next preload gets
        // past its guard; onCollapsed is reported last.
        ad.destroy();
        ad = null;
        isLoaded = false;
        onCollapsed();
    }

    @Override
    public void onAdReady() {
        isAdsLoading = false;
        isLoaded = true;
        onLoaded();
        // A show that came in during loading is replayed now. The field is cleared first so that a
        // later load does not replay it again.
        if (showLayoutParams != null) {
            FrameLayout.LayoutParams layoutParams = showLayoutParams;
            showLayoutParams = null;
            show(layoutParams);
        }
    }

    @Override
    public void onAdFailed(VivoAdError vivoAdError) {
        if (isDebug) Log.i(getClass().getName(), "garlaVelLog vivo " + adsLabel + " failed: " + vivoAdError.getErrorMsg());
        isAdsLoading = false;
        isLoaded = false;
        // Dropping the ad lets the next preload start a fresh load instead of returning early.
        ad = null;
        showLayoutParams = null;
        onFailed(AdsErrorCode.SERVER_ERROR);
    }

    @Override
    public void onAdShow() {
        onExpanded();
    }

    @Override
    public void onAdClick() {
        onClicked();
    }

    @Override
    public void onAdClosed() {
        // Closing goes through remove, so the view is detached, the ad released and onCollapsed
        // reported.
        remove();
    }
}
