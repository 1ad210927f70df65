package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Collections;

import adstub.AdStage;

/**
 * Stand-in for the Toutiao ad SDK (an ad service: no ad server is called). 
 * A load with a non-empty ad id answers with one ad, an empty or missing id answers onError; both
 * arrive later on the main thread.
 */
public class TTAdNative {
    public static final int ERROR_NO_AD_ID = 40004;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(java.util.List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(TTSplashAd ad);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, "头条 Banner");
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, "头条 插屏");
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, "头条 原生");
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, "头条 Draw信息流");
    }

    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener, final String label) {
        AdStage.post(new Runnable() {
            @Override
            public void run() {
                if (!AdStage.hasId(slot.codeId)) {
                    listener.onError(ERROR_NO_AD_ID, "no ad id");
                } else {
                    listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, slot, label)));
                }
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        AdStage.post(new Runnable() {
            @Override
            public void run() {
                if (!AdStage.hasId(slot.codeId)) {
                    listener.onError(ERROR_NO_AD_ID, "no ad id");
                } else {
                    listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                    listener.onFullScreenVideoCached();
                }
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        AdStage.post(new Runnable() {
            @Override
            public void run() {
                if (!AdStage.hasId(slot.codeId)) {
                    listener.onError(ERROR_NO_AD_ID, "no ad id");
                } else {
                    listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                    listener.onRewardVideoCached();
                }
            }
        });
    }

    /** Answers well within the timeout, which is therefore not watched. */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeoutMillis) {
        AdStage.post(new Runnable() {
            @Override
            public void run() {
                if (!AdStage.hasId(slot.codeId)) {
                    listener.onError(ERROR_NO_AD_ID, "no ad id");
                } else {
                    listener.onSplashAdLoad(new TTSplashAd(context));
                }
            }
        });
    }
}
