package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import adstub.AdStage;

/**
 * Stand-in for the Toutiao ad SDK (an ad service: no ad server is called). 
 * An express ad: render() answers onRenderSuccess with a plain view of the requested size, then
 * onAdShow; a click on the view is an ad click, a long click the player's dislike.
 */
public class TTNativeExpressAd {
    private static final int INTERACTION_TYPE_BROWSER = 2;

    private final Context context;
    private final AdSlot slot;
    private final String label;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private View adView;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    TTNativeExpressAd(Context context, AdSlot slot, String label) {
        this.context = context;
        this.slot = slot;
        this.label = label;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * Ignored: no ad here rotates.
     */
    public void setSlideIntervalTime(int intervalMillis) {
    }

    /**
     * Always the browser type, so no ad here ever reports a download interaction.
     */
    public int getInteractionType() {
        return INTERACTION_TYPE_BROWSER;
    }

    public void render() {
        AdStage.post(new Runnable() {
            @Override
            public void run() {
                adView = AdStage.adView(context, label);
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClicked(v, INTERACTION_TYPE_BROWSER);
                    }
                });
                adView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (dislikeCallback != null) dislikeCallback.onSelected(0, "不感兴趣");
                        return true;
                    }
                });
                // The size reported is just the requested express size echoed back, not a measured
                // one.
                listener.onRenderSuccess(adView, slot.expressWidth, slot.expressHeight);
                listener.onAdShow(adView, INTERACTION_TYPE_BROWSER);
            }
        });
    }

    /** Shows the rendered interstitial in a dialog; closing it is onAdDismiss. */
    public void showInteractionExpressAd(Activity activity) {
        AdStage.showInDialog(activity, adView, new Runnable() {
            @Override
            public void run() {
                if (listener instanceof AdInteractionListener) ((AdInteractionListener) listener).onAdDismiss();
            }
        });
    }

    /**
     * Empty: nothing is released, and the ad keeps its view and listeners.
     */
    public void destroy() {
    }
}
