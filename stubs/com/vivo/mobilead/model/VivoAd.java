package com.vivo.mobilead.model;

import android.app.Activity;
import android.view.View;

import com.vivo.mobilead.listener.IAdListener;

import adstub.AdStage;

/**
 * Stand-in for the vivo ad SDK (an ad service: no ad server is called). 
 * Base of the stand-in's view ads: load() answers onAdReady with a plain view for a non-empty
 * position id and onAdFailed for an empty one, later on the main thread; the view reports onAdShow
 * when it is put on screen and onAdClick when clicked.
 */
public abstract class VivoAd {
    public static final int ERROR_NO_POSITION_ID = 402;

    protected final Activity activity;
    protected final IAdListener listener;
    private final String positionId;
    private final String label;
    protected View adView;

    protected VivoAd(Activity activity, String positionId, IAdListener listener, String label) {
        this.activity = activity;
        this.positionId = positionId;
        this.listener = listener;
        this.label = label;
    }

    public void load() {
        AdStage.post(new Runnable() {
            @Override
            public void run() {
                // The only failure this stub can give, so onAdFailed never reports a network or
                // no-fill error.
                if (!AdStage.hasId(positionId)) {
                    listener.onAdFailed(new VivoAdError(ERROR_NO_POSITION_ID, "no position id"));
                    return;
                }
                adView = AdStage.adView(activity, label);
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick();
                    }
                });
                adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        listener.onAdShow();
                        onShown();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                listener.onAdReady();
            }
        });
    }

    protected void onShown() {
    }

    public View getAdView() {
        return adView;
    }

    public void destroy() {
        adView = null;
    }
}
