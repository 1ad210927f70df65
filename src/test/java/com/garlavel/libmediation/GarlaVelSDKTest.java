/*
 * Drives the started game activity through the SDK singletons and checks what reaches the app log,
 * Unity messages, toasts and dialogs. setUp clears TestSupport state, brings the activity to
 * resumed and names the Unity receiver "GameObject", which every expected message prefix relies
 * on. The market tests register a resolver first. They then leave through intentToMarket, advance
 * the clock and pause-resume the activity to act out coming back.
 */
package com.garlavel.libmediation;

import static com.garlavel.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.garlavel.TestSupport;
import com.garlavel.libmediation.bridge.GarlaVelU3dActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/**
 * Analytics, rating, exit and purchases, as Unity calls them on the started game activity.
 */
@RunWith(RobolectricTestRunner.class)
public class GarlaVelSDKTest {
    private ActivityController<GarlaVelU3dActivity> controller;
    private GarlaVelU3dActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // setup() runs create, start and resume, so the activity is already in the foreground when
        // the tests call the SDK.
        controller = Robolectric.buildActivity(GarlaVelU3dActivity.class).setup();
        activity = controller.get();
        activity.SetU3DGameObjectName("GameObject");
    }

    @Test
    public void analyticsCallsReachAppLogWithTheirValues() {
        GarlaVelSDK.instance().trackEventIF("level_up", "3");
        GarlaVelSDK.instance().trackEventIF("open_shop", "");
        GarlaVelSDK.instance().trackLevelEvent(1, 2, 3, 0);
        GarlaVelSDK.instance().trackBoostEvent(1, 2, 3, "speed");
        GarlaVelSDK.instance().sendEvent("tutorial_done");
        GarlaVelSDK.instance().sendEventWithParam("buy", "item", "gem");
        // Entry 0 of the app log is skipped and the six calls map to entries 1 to 6. Numeric
        // arguments are logged by name in key order: trackLevelEvent(1, 2, 3, 0) logs
        // restaurant=1, lv=2, star=3, start_or_end=0. An empty value and a parameterless event
        // both log null. sendEventWithParam logs only the value under "key" and drops "item".
        assertEquals(Arrays.asList(
                "event level_up {\"key\":\"3\"}",
                "event open_shop null",
                "event Level {lv=2,restaurant=1,star=3,start_or_end=0}",
                "event Boost {boost=speed,lv=2,restaurant=1,star=3}",
                "event tutorial_done null",
                "event buy {\"key\":\"gem\"}"),
                TestSupport.appLog().subList(1, 7));
    }

    private void installMarket() {
        // Without this registered resolver the package manager finds no market app, and
        // intentToMarket only shows a toast, as withoutMarketAppAToast expects.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app().getPackageName()));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.market";
        info.activityInfo.name = "Market";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(market, info);
    }

    private void backFromMarketAfter(long millis) {
        GarlaVelSDK.instance().intentToMarket();
        // getNextStartedActivity consumes the intent, so each visit asserts its own market launch.
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        // The fake clock moves by millis before the pause-resume, so millis is the time spent
        // away.
        TestSupport.run(millis);
        controller.pause().resume();
    }

    @Test
    public void marketVisitOver5SecondsIsPositiveOnce() {
        installMarket();
        backFromMarketAfter(6000);
        // The second 6000 ms visit adds no message, so only one positive is reported.
        backFromMarketAfter(6000);
        assertEquals(Collections.singletonList("GameObject.HandleResumeFromMarket: {\"type\":\"message\",\"msg\":\"positive\"}"),
                TestSupport.unityMessages());
    }

    @Test
    public void shortMarketVisitIsNegative() {
        installMarket();
        // 3000 ms away yields negative, where 6000 ms yields positive.
        backFromMarketAfter(3000);
        assertEquals(Collections.singletonList("GameObject.HandleResumeFromMarket: {\"type\":\"message\",\"msg\":\"negative\"}"),
                TestSupport.unityMessages());
    }

    @Test
    public void withoutMarketAppAToast() {
        GarlaVelSDK.instance().intentToMarket();
        assertEquals("unable to find market app", ShadowToast.getTextOfLatestToast());
        // With no market to open, the resume flag is left at 0.
        assertEquals(0, SDKLauncher.mResumeFLag);
    }

    @Test
    public void exitAsksAndOnlyConfirmingFinishes() {
        SDKLauncher.showExit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.exit_tips), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // run(0) executes work already posted to the main looper, so a finish triggered by the
        // click would be visible before the check.
        TestSupport.run(0);
        assertFalse(activity.isFinishing());

        SDKLauncher.showExit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.run(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void purchasesAsWritten() {
        InAppBillingManager.instance().purchaseInApp("gems_100");
        InAppBillingManager.instance().queryPurchase();
        InAppBillingManager.instance().restorePurchase();
        String positive = "GameObject.HandleIABPositive: {\"type\":\"message\",\"msg\":\"\"}";
        // Three billing calls produce exactly two positive messages, each with an empty msg.
        assertEquals(Arrays.asList(positive, positive), TestSupport.unityMessages());
    }
}
