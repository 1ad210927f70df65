/*
 * Exercises the launcher activity that asks for three permissions, then shows a splash ad and
 * starts the game activity by GAME_ACTION. Tests either grant permissions before launch, or launch
 * first and feed onRequestPermissionsResult by hand. In the second case, config swaps through
 * TestSupport.useConfig must happen before that call. The fake clock, advanced with
 * TestSupport.run, decides when a splash ends, measured against AdStage.SPLASH_MS.
 */
package com.garlavel.libmediation.vivo;

import static com.garlavel.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.garlavel.TestSupport;
import com.garlavel.config.IFConfigManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.concurrent.atomic.AtomicInteger;

import adstub.AdStage;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckActivityTest {
    /**
     * Intent action the activity uses to start the game; started intents are matched against it.
     */
    private static final String GAME_ACTION = "com.garlavel.libmediation.game_activity";

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private PermissionCheckActivity launch() {
        return Robolectric.buildActivity(PermissionCheckActivity.class).setup().get();
    }

    /** Whether the activity started this action since the last call (other intents are skipped). */
    private static boolean started(PermissionCheckActivity activity, String action) {
        // Pops started intents until one matches, so each intent is seen once; intents queued
        // after a match stay for the next call.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (action.equals(next.getAction())) return true;
        }
        return false;
    }

    private static boolean gameStarted(PermissionCheckActivity activity) {
        return started(activity, GAME_ACTION);
    }

    private static void assertGameStarted(PermissionCheckActivity activity) {
        assertTrue("the game activity was not started", gameStarted(activity));
        assertTrue(activity.isFinishing());
    }

    /** Launches without permissions, swaps in the asset's config with this change, then grants. */
    private PermissionCheckActivity launchWithConfig(String from, String to) throws Exception {
        PermissionCheckActivity activity = launch();
        TestSupport.useConfig(from, to);
        TestSupport.grantPermissions();
        // One result per entry of TestSupport.PERMISSIONS, which holds three entries, as the
        // refusal test asserts.
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // The config was swapped after launch but before this result, so the flow that follows the
        // grant reads the edited config.
        activity.onRequestPermissionsResult(PermissionCheckActivity.MY_PERMISSIONS_REQUEST, TestSupport.PERMISSIONS, granted);
        return activity;
    }

    @Test
    public void grantedStartsToutiaoSplashThenGame() {
        TestSupport.grantPermissions();
        PermissionCheckActivity activity = launch();
        // At 100 ms the splash is still up: the content view is shown and no game intent exists
        // yet.
        TestSupport.run(100);
        assertFalse("no game before the splash ends", gameStarted(activity));
        assertTrue(activity.findViewById(android.R.id.content).isShown());

        // The total of 3100 ms passes SPLASH_MS from the splash start, so the splash has ended and
        // the game has started.
        TestSupport.run(AdStage.SPLASH_MS);
        assertGameStarted(activity);
    }

    @Test
    public void adsSwitchOffStartsGameAtOnce() throws Exception {
        // Setting ads_switch to false in the asset config makes granting go straight to the game,
        // with no splash.
        assertGameStarted(launchWithConfig("\"ads_switch\": true,", "\"ads_switch\": false,"));
    }

    @Test
    public void servedConfigTurningAdsOffDuringSplashStartsGame() throws Exception {
        TestSupport.grantPermissions();
        PermissionCheckActivity activity = launch();
        // Local HTTP server answering 200 with a config that turns ads off; the counter is not
        // checked here.
        HttpServer server = TestSupport.configServer(200, "{\"app_config\": {\"ads_switch\": false}}", new AtomicInteger());
        try {
            IFConfigManager.getInstance().fetchAppConfig();
            // Waits for the fetched config to finish the activity; the server is stopped in
            // finally, so its port is released even if the wait throws.
            TestSupport.idleUntil(activity::isFinishing);
        } finally {
            server.stop(0);
        }
        assertGameStarted(activity);
    }

    @Test
    public void toutiaoSplashFailingHandsOverToVivo() throws Exception {
        // An empty Toutiao splash id makes that splash fail, because AdStage.hasId rejects empty
        // ids. The vivo splash then takes over and still holds back the game at 100 ms.
        PermissionCheckActivity activity = launchWithConfig("\"tt-splash-1\"", "\"\"");
        TestSupport.run(100);
        assertFalse("no game while the vivo splash shows", gameStarted(activity));

        TestSupport.run(AdStage.SPLASH_MS);
        assertGameStarted(activity);
    }

    @Test
    public void everySplashFailingStillStartsGame() throws Exception {
        // With both ids emptied, no splash can load, so the game starts within 100 ms.
        PermissionCheckActivity activity = launchWithConfig("\"tt-splash-1\", \"vivo\": \"vivo-splash-1\"", "\"\", \"vivo\": \"\"");
        TestSupport.run(100);
        assertGameStarted(activity);
    }

    @Test
    public void refusalAsksAgainThenSettingsPopupWhoseCancelEndsTheApp() {
        PermissionCheckActivity activity = launch();
        // A launch without grants requests all three permissions at once.
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

        PackageManager pm = app().getPackageManager();
        for (String permission : TestSupport.PERMISSIONS) {
            shadowOf(pm).setShouldShowRequestPermissionRationale(permission, true);
        }
        // While rationale is allowed, a denial just asks again through the system request, with no
        // app popup.
        activity.onRequestPermissionsResult(PermissionCheckActivity.MY_PERMISSIONS_REQUEST, TestSupport.PERMISSIONS, denied);
        assertNull("asked again with the system dialog", ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(gameStarted(activity) == false && shadowOf(activity).getLastRequestedPermission() != null);

        for (String permission : TestSupport.PERMISSIONS) {
            shadowOf(pm).setShouldShowRequestPermissionRationale(permission, false);
        }
        // Once rationale is off, as after "don't ask again", a denial opens the app's own popup
        // instead.
        activity.onRequestPermissionsResult(PermissionCheckActivity.MY_PERMISSIONS_REQUEST, TestSupport.PERMISSIONS, denied);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(popup.isShowing());
        assertEquals(app().getString(com.garlavel.libmediation.R.string.permission_tips),
                shadowOf(popup).getMessage().toString());

        // Cancelling finishes the activity and kills the process instead of starting the game.
        popup.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.run(0);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(gameStarted(activity));
    }

    @Test
    public void settingsPopupChecksAgainOnReturnAndStaysUntilAnswered() {
        ActivityController<PermissionCheckActivity> controller = Robolectric.buildActivity(PermissionCheckActivity.class).setup();
        PermissionCheckActivity activity = controller.get();
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Rationale is never set in this test, so the first denial already opens the settings
        // popup.
        activity.onRequestPermissionsResult(PermissionCheckActivity.MY_PERMISSIONS_REQUEST, TestSupport.PERMISSIONS, denied);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        popup.onBackPressed();
        // The popup ignores back, so the player must choose one of its buttons.
        assertTrue("back does not dismiss the popup", popup.isShowing());

        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.run(0);
        assertTrue(started(activity, android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
        TestSupport.grantPermissions();
        // Returning from settings runs the lifecycle back to resume, where permissions are checked
        // again and now pass; SPLASH_MS + 100 then covers the splash.
        controller.pause().stop().restart().resume();
        TestSupport.run(AdStage.SPLASH_MS + 100);
        assertGameStarted(activity);
    }

    @Test
    public void startedAgainOnTopOfRunningTaskJustFinishes() {
        TestSupport.grantPermissions();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<PermissionCheckActivity> controller = Robolectric.buildActivity(PermissionCheckActivity.class, launcher);
        // The activity is marked as not the task root before setup, so onCreate sees a launcher
        // intent on top of an existing task.
        shadowOf(controller.get()).setIsTaskRoot(false);
        PermissionCheckActivity activity = controller.setup().get();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // Finishing this early skips both the permission request and config preparation.
        assertFalse(IFConfigManager.getInstance().isConfigPrepared());
    }
}
