/*
 * Gives the host activity static lifecycle hooks. onCreate keeps the activity and starts ads,
 * analytics and payment in that order. onResume reads mResumeFLag, which GarlaVelSDK sets to
 * RESUME_MARKET and later clears, to choose between market-return handling and the resume
 * interstitial.
 */
package com.garlavel.libmediation;

import android.app.Activity;
import android.content.Intent;

import com.garlavel.dialog.IFExitListener;
import com.garlavel.pay.IFPayManager;

public class SDKLauncher {
    private static Activity mActivity;
    public static int mResumeFLag = 0;
    static final int RESUME_NORMAL = 0;
    static final int RESUME_MARKET = 1;

    public static void onCreate(Activity activity) {
        mActivity = activity;
        // Vivo SDK 集成
        AdsManager.instance().init(activity);
        GarlaVelSDK.instance().init(activity);
        IFPayManager.initSdk(activity);
    }

    public static void onStart() {
    }

    public static void onResume() {
        if (mResumeFLag == RESUME_MARKET) {
            GarlaVelSDK.instance().resusmeFormMarket();
        } else {
            AdsManager.instance().showResumeInterstitialAds();
        }

    }

    public static void onPause() {
    }

    public static void onStop() {
    }

    public static void onDestroy() {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void showExit() {
        // onExit finishes the activity stored by onCreate, so onCreate must have run first.
        // onCancel leaves the game running.
        IFPayManager.getInstance().exitGame(new IFExitListener() {
            @Override
            public void onExit() {
                mActivity.finish();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public static void setDebug(boolean isDebug) {
    }
}
