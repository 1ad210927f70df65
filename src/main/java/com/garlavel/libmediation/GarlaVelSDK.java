/*
 * Starts analytics, forwards game events to IFAnalytics and runs the store-rating round trip.
 * intentToMarket opens the store page for this package and records the time in seconds. It also
 * sets SDKLauncher.mResumeFLag, so the next SDKLauncher.onResume calls resusmeFormMarket instead
 * of showing the resume interstitial. resusmeFormMarket judges the visit by how long the app was
 * away and reports the result to Android2Unity. init must run before intentToMarket, which reads
 * mActivity.
 */
package com.garlavel.libmediation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.garlavel.libmediation.analytics.IFAnalytics;
import com.garlavel.libmediation.analytics.IFAnalyticsInfo;
import com.garlavel.libmediation.bridge.Android2Unity;

/**
 * GarlaVelSDK
 */

public class GarlaVelSDK {
    private static GarlaVelSDK mSigleInstance = null;
    private Activity mActivity;
    private long intentTimeFlag = 0;
    private GarlaVelSDK() {
    }

    public static GarlaVelSDK instance() {
        if(null == mSigleInstance) {
            synchronized (GarlaVelSDK.class) {
                if(null == mSigleInstance) {
                    mSigleInstance =  new GarlaVelSDK();
                }
            }
        }
        return mSigleInstance;
    }

    public void init(Activity activity) {
        mActivity = activity;
        // Only the TEA bit is passed. 2 & 2 == 2 enables AppLog, while 1 & 2 == 0 leaves Firebase
        // off, so the Firebase branches in IFAnalytics are skipped.
        IFAnalytics.instance().startSession(mActivity, IFAnalyticsInfo.TEA);
    }

    public void sendEvent(String eventName) {
        sendEventWithParam(eventName, null, null);
    }

    /**
     * paramKey is not forwarded. The value is stored under IFAnalytics' fixed key "key", and a
     * null value logs the event with no parameters.
     */
    public void sendEventWithParam(String eventName, String paramKey, String paramValue) {
        IFAnalytics.instance().trackEvent(eventName, paramValue);
    }

    public void trackEventIF(String eventName, String paramValue) {
        IFAnalytics.instance().trackEvent(eventName, paramValue);
    }

    public void trackLevelEvent(int restaurant, int level, int star, int flag) {
        IFAnalytics.instance().trackLevelEvent(restaurant, level, star, flag);
    }

    public void trackBoostEvent(int restaurant, int level, int star, String boost) {
        IFAnalytics.instance().trackBoostEvent(restaurant, level, star, boost);
    }

    public void adjustTrack(String eventName) {
    }

    public void intentToMarket(){
        String url = "market://details?id=" + mActivity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // When no app can open the market URI, a toast is shown and neither the time nor the
        // resume flag changes.
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            intentTimeFlag = System.currentTimeMillis()/1000;
            // Set before startActivity so that the onResume on return sees RESUME_MARKET.
            SDKLauncher.mResumeFLag = SDKLauncher.RESUME_MARKET;
            mActivity.startActivity(intent);
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one. The flag is cleared after 5 * 60 * 1000 = 300000 ms. After that,
            // resumes show the interstitial again.
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run(){
                    SDKLauncher.mResumeFLag = SDKLauncher.RESUME_NORMAL;
                }
            }, 5 * 60 *1000L);
        }else{
             Toast.makeText(mActivity, "unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Once a positive result is sent, later calls return at once, so "positive" goes out at most
     * once per process.
     */
    boolean isRatingRewaded  = false;
    public void resusmeFormMarket() {
        if (isRatingRewaded)
            return;

         long nowInSeconds = System.currentTimeMillis() / 1000;
         long diff = nowInSeconds - intentTimeFlag;
         // Example: leaving at 1000 s and resuming at 1004 gives diff 4 and "negative", while
         // resuming at 1010 gives 10 and "positive". The flag is not reset here, so until the
         // delayed reset each resume lands here instead of showing an interstitial.
         if (diff > 5) {
             isRatingRewaded = true;
             Android2Unity.instance().callUnity3D("HandleResumeFromMarket", "positive");
         } else {
             Android2Unity.instance().callUnity3D("HandleResumeFromMarket", "negative");
         }
    }



    /**
     * 获取服务器时间戳
     * */
    public String getServerTime(){
        return "";
    }
}
