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

    /** What every load listener hears when there is no ad. */
    public interface LoadErrorListener {
        void onError(int code, String message);
    }

    public interface NativeExpressAdListener extends LoadErrorListener {
        void onNativeExpressAdLoad(java.util.List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener extends LoadErrorListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener extends LoadErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface SplashAdListener extends LoadErrorListener {
        void onSplashAdLoad(TTSplashAd ad);
    }

    /** Later on the main thread: onError without an ad id, else the ad. */
    private static void answer(final AdSlot slot, final LoadErrorListener listener, final Runnable deliver) {
        AdStage.post(new Runnable() {
            @Override
            public void run() {
                // The only failure this stub can give; no network or no-fill error ever arrives,
                // unlike the real SDK.
                if (!AdStage.hasId(slot.codeId)) {
                    listener.onError(ERROR_NO_AD_ID, "no ad id");
                } else {
                    deliver.run();
                }
            }
        });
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
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                // Always exactly one ad, whatever count was asked for, since AdSlot keeps no
                // count.
                listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, slot, label)));
            }
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                listener.onFullScreenVideoCached();
            }
        });
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                listener.onRewardVideoCached();
            }
        });
    }

    /** Answers well within the timeout, which is therefore not watched. */
    public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeoutMillis) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdLoad(new TTSplashAd(context));
            }
        });
    }
}
