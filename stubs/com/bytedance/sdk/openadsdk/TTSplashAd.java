package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import adstub.AdStage;

/**
 * Stand-in for the Toutiao ad SDK (an ad service: no ad server is called). 
 * A splash: once its view is on screen it reports onAdShow and its time runs out after
 * AdStage.SPLASH_MS (onAdTimeOver); a click on it is an ad click.
 */
public class TTSplashAd {
    private final View splashView;
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdTimeOver();
    }

    TTSplashAd(Context context) {
        splashView = AdStage.adView(context, "头条 开屏");
        splashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The interaction type is always 0 here, for clicks and for onAdShow alike.
                listener.onAdClicked(v, 0);
            }
        });
        splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                splashView.removeOnAttachStateChangeListener(this);
                listener.onAdShow(v, 0);
                AdStage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdTimeOver();
                    }
                }, AdStage.SPLASH_MS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
