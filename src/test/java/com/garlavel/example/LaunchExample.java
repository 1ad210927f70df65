/*
 * Runs the launch flow end to end and prints what reached Unity and AppLog instead of asserting.
 * The permission activity reads the config and starts the game activity. The game activity is then
 * built from that intent, after which each kind of ad and an analytics event are requested. The
 * only check is that no step throws.
 */
package com.garlavel.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.garlavel.libmediation.AdsManager;
import com.garlavel.libmediation.GarlaVelSDK;
import com.garlavel.libmediation.bridge.GarlaVelU3dActivity;
import com.garlavel.libmediation.vivo.PermissionCheckActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Starts the library as a device would, with Robolectric as the host and this class playing
 * Unity's part: mvn test -Dtest=LaunchExample
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {
    /**
     * Moving the looper clock forward lets delayed tasks, such as launch and ad timers, run
     * without real waiting.
     */
    private static void runFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void launchAndPlay() {
        // The player grants the permissions; the launch screen reads the config and shows the splash.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        PermissionCheckActivity launcher = Robolectric.buildActivity(PermissionCheckActivity.class).setup().get();
        // Five seconds gives the launch screen time to finish before its started intents are read.
        runFor(5);
        Intent gameIntent = shadowOf(launcher).getNextStartedActivity();
        // Other started activities are skipped; gameIntent ends up null when none has an action
        // ending in ".game_activity".
        while (gameIntent != null && !gameIntent.getAction().endsWith(".game_activity")) {
            gameIntent = shadowOf(launcher).getNextStartedActivity();
        }
        System.out.println("launch screen started: " + gameIntent);

        // The game activity starts; Unity names its object, then calls the library.
        GarlaVelU3dActivity game = Robolectric.buildActivity(GarlaVelU3dActivity.class, gameIntent).setup().get();
        game.SetU3DGameObjectName("GameObject");
        runFor(1);
        AdsManager.instance().showBanner();
        AdsManager.instance().showInterstitial("level_end");
        // Ten seconds lets the interstitial run before the rewarded video is requested.
        runFor(10);
        AdsManager.instance().showVideoAds();
        runFor(10);
        AdsManager.instance().showNativeAds(0, 0, 600, 400);
        GarlaVelSDK.instance().trackEventIF("level_up", "3");
        runFor(1);

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            System.out.println("Unity <- " + item.msg);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
            System.out.println("AppLog: " + item.msg);
        }
        Log.i("LaunchExample", "done");
    }
}
