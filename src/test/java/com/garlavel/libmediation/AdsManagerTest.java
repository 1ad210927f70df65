/*
 * Tests ad behaviour as Unity drives it through AdsManager and VivoAdsManager on a real game
 * activity. startGame loads the asset config, optionally rewritten, then creates the activity and
 * names Unity's object. adEvents reads the HandleAdsResult messages and clears the log, so each
 * call returns only the events since the previous one. adView finds an ad on the content layout by
 * the text of its TextView label, and the *VivoFirst variants make vivo the heavier channel by
 * lowering Toutiao's weights.
 */
package com.garlavel.libmediation;

import static com.garlavel.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlavel.TestSupport;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsType;
import com.garlavel.config.IFConfigManager;
import com.garlavel.libmediation.bridge.GarlaVelU3dActivity;
import com.garlavel.libmediation.vivo.VivoAdsManager;
import com.garlavel.toutiao.ads.IFBannerAds;
import com.garlavel.toutiao.ads.IFTTAdsManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import adstub.AdStage;

/**
 * The ads as Unity drives them through AdsManager, on the game activity started as the launch
 * screen starts it (config in, then GarlaVelU3dActivity.onCreate).
 */
@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
    /**
     * This text must match the asset exactly, newlines and four-space indents included, or
     * useConfig fails the test.
     */
    private static final String VIVO_FIRST_FROM = "\"banner\": {\"toutiao\": 10, \"vivo\": 5},\n"
            + "    \"interstitial\": {\"toutiao\": 10, \"vivo\": 5},\n"
            + "    \"video\": {\"toutiao\": 10, \"vivo\": 5},\n"
            + "    \"native\": {\"toutiao\": 10, \"vivo\": 5}";
    /**
     * Toutiao drops from 10 to 1 for all four types while vivo stays at 5, so vivo becomes the
     * heavier channel.
     */
    private static final String VIVO_FIRST_TO = "\"banner\": {\"toutiao\": 1, \"vivo\": 5},\n"
            + "    \"interstitial\": {\"toutiao\": 1, \"vivo\": 5},\n"
            + "    \"video\": {\"toutiao\": 1, \"vivo\": 5},\n"
            + "    \"native\": {\"toutiao\": 1, \"vivo\": 5}";

    private ActivityController<GarlaVelU3dActivity> controller;
    private GarlaVelU3dActivity activity;
    private ViewGroup content;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Config in (the asset's, with these from/to changes), game activity created, Unity's object
     * name set, preloads answered.
     */
    private void startGame(String... changes) throws Exception {
        // init comes first, so the changed config replaces what init read from the asset.
        IFConfigManager.getInstance().init(app());
        if (changes.length > 0) TestSupport.useConfig(changes);
        controller = Robolectric.buildActivity(GarlaVelU3dActivity.class).setup();
        activity = controller.get();
        content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Unity messages are addressed to this name, and adEvents matches on the "GameObject."
        // prefix.
        activity.SetU3DGameObjectName("GameObject");
        // 100 ms lets the preloads started by onCreate answer.
        TestSupport.run(100);
    }

    private void startGameVivoFirst() throws Exception {
        startGame(VIVO_FIRST_FROM, VIVO_FIRST_TO);
    }

    /** HandleAdsResult events Unity received, as "adType adEvent", then forgets them. */
    private static List<String> adEvents() throws Exception {
        List<String> events = new ArrayList<>();
        for (String message : TestSupport.unityMessages()) {
            String prefix = "GameObject.HandleAdsResult: ";
            if (!message.startsWith(prefix)) continue;
            // The JSON after the prefix carries adType and adEvent inside its data object.
            JSONObject data = new JSONObject(message.substring(prefix.length())).getJSONObject("data");
            events.add(data.getString("adType") + " " + data.getString("adEvent"));
        }
        // This also clears the AppLog lines, so appLog must be read before adEvents.
        org.robolectric.shadows.ShadowLog.clear();
        return events;
    }

    /** The ad views on the content, by their label. */
    private View adView(String label) {
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // The first TextView whose text equals the label is returned; null when there is none.
            if (child instanceof android.widget.TextView && label.equals(((android.widget.TextView) child).getText().toString())) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void gameStartStartsAdsAnalyticsAndPay() throws Exception {
        startGame();
        assertEquals("init appKey=garlavel channel=vivo uriConfig=0", TestSupport.appLog().get(0));
        List<String> events = adEvents();
        for (String loaded : new String[]{"banner AdsLoaded", "interstitial AdsLoaded", "video AdsLoaded", "native AdsLoaded"}) {
            assertTrue(loaded + " in " + events, events.contains(loaded));
        }
        assertTrue(AdsManager.instance().hasVideoAds());
        assertTrue(AdsManager.instance().hasInterstitial("any"));
    }

    @Test
    public void bannerShowsAtBottomAndHides() throws Exception {
        startGame();
        adEvents();
        AdsManager.instance().showBanner();
        TestSupport.run(100);
        // With the asset's weights (Toutiao 10, vivo 5), the banner comes from Toutiao.
        View banner = adView("头条 Banner");
        assertNotNull(banner);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        banner.performClick();
        // AdsExpanded is reported by the show and AdsClicked by the click, in that order.
        assertEquals("[banner AdsExpanded, banner AdsClicked]", adEvents().toString());

        // Hidden, then shown again: the same view comes back, none is added.
        int children = content.getChildCount();
        // The banner is hidden, then shown again; an unchanged child count proves the same view
        // was made visible rather than added a second time.
        VivoAdsManager.getInstance().setBannerAdsVisibility(false);
        AdsManager.instance().showBanner();
        TestSupport.run(100);
        assertEquals(children, content.getChildCount());
        assertEquals(View.VISIBLE, banner.getVisibility());

        AdsManager.instance().hideBanner();
        TestSupport.run(100);
        // hideBanner removes the view from the content layout, not just hides it, and reports
        // AdsCollapsed.
        assertNull(adView("头条 Banner"));
        assertEquals("[banner AdsCollapsed]", adEvents().toString());
    }

    @Test
    public void vivoBannerShowsWhenVivoWeighsMoreAndSetAdsActiveFalseHidesIt() throws Exception {
        startGameVivoFirst();
        AdsManager.instance().showBanner();
        TestSupport.run(100);
        View banner = adView("vivo Banner");
        assertNotNull(banner);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        // setLayout changes the gravity of the view already on screen; no new view is added.
        VivoAdsManager.getInstance().setLayout(IFBannerAds.LAYOUT_TYPE.kLayoutTopRight);
        TestSupport.run(100);
        assertEquals(Gravity.TOP | Gravity.RIGHT, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        VivoAdsManager.getInstance().setAdsActive(false);
        TestSupport.run(100);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        VivoAdsManager.getInstance().setBannerAdsVisibility(true);
        assertEquals("stopped channels ignore calls", View.INVISIBLE, banner.getVisibility());
    }

    @Test
    public void everyInterstitialOverloadShowsToutiaoVideoFirst() throws Exception {
        startGame();
        adEvents();
        // Each overload must open the Toutiao video. The trailing AdsLoaded shows a reload after
        // each one, so the next overload finds an ad ready.
        Runnable[] overloads = {
                () -> AdsManager.instance().showInterstitial("level_end"),
                () -> AdsManager.instance().showInterstitial("level_end", 1),
                () -> AdsManager.instance().showInterstitial(true, 0, ""),
                () -> AdsManager.instance().showInterstitial(true, 0, "", 1)};
        for (Runnable overload : overloads) {
            overload.run();
            TestSupport.run(100);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // Waits past AdStage.VIDEO_MS so the video can finish and close on its own.
            TestSupport.run(AdStage.VIDEO_MS + 500);
            assertEquals("[interstitial AdsExpanded, interstitial AdsCollapsed, interstitial AdsLoaded]", adEvents().toString());
        }
    }

    @Test
    public void toutiaoExpressInterstitialWithoutVideo() throws Exception {
        // Emptying Toutiao's fullscreen_video_id leaves only the express interstitial, which opens
        // as a dialog with the given label.
        startGame("\"fullscreen_video_id\": {\"toutiao\": \"tt-fullscreen-1\"}", "\"fullscreen_video_id\": {}");
        adEvents();
        AdsManager.instance().showInterstitial("menu");
        TestSupport.run(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("头条 插屏", findText(dialog).getText());
        dialog.dismiss();
        TestSupport.run(500);
        assertTrue(adEvents().contains("interstitial AdsCollapsed"));
    }

    private static android.widget.TextView findText(Dialog dialog) {
        return (android.widget.TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void vivoInterstitialWhenVivoWeighsMore() throws Exception {
        startGameVivoFirst();
        adEvents();
        AdsManager.instance().showInterstitial("menu");
        TestSupport.run(100);
        assertEquals("vivo 插屏", findText(ShadowDialog.getLatestDialog()).getText());
        assertTrue(VivoAdsManager.getInstance().isInterstitialShowing());
        // The vivo interstitial is still open, so only AdsExpanded has arrived.
        assertEquals("[interstitial AdsExpanded]", adEvents().toString());
    }

    @Test
    public void rewardedVideoRewardsOnlyAFinishedView() throws Exception {
        startGame();
        adEvents();
        AdsManager.instance().showVideoAds();
        TestSupport.run(AdStage.VIDEO_MS + 500);
        // A finished view reports AdsRewarded before AdsCollapsed, and a reload follows.
        assertEquals("[video AdsExpanded, video AdsRewarded, video AdsCollapsed, video AdsLoaded]", adEvents().toString());

        AdsManager.instance().showVideoAds();
        TestSupport.run(1000);
        // Closing after one second ends the view early, so there is no AdsRewarded.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.closeButton).performClick();
        TestSupport.run(AdStage.VIDEO_MS);
        assertEquals("[video AdsExpanded, video AdsCollapsed, video AdsLoaded]", adEvents().toString());
    }

    @Test
    public void vivoRewardedVideoRewardsOnlyAFinishedView() throws Exception {
        startGameVivoFirst();
        adEvents();
        AdsManager.instance().showVideoAds();
        TestSupport.run(AdStage.VIDEO_MS + 500);
        // Unlike the Toutiao sequence, vivo reports no AdsCollapsed here.
        assertEquals("[video AdsExpanded, video AdsRewarded, video AdsLoaded]", adEvents().toString());

        AdsManager.instance().showVideoAds();
        TestSupport.run(1000);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.closeButton).performClick();
        TestSupport.run(AdStage.VIDEO_MS);
        assertEquals("[video AdsExpanded, video AdsLoaded]", adEvents().toString());
    }

    @Test
    public void nativeAdShowsThenHides() throws Exception {
        startGame();
        adEvents();
        AdsManager.instance().showNativeAds(10, 20, 300, 250);
        TestSupport.run(100);
        assertNotNull(adView("头条 原生"));
        AdsManager.instance().hideNativeAds();
        TestSupport.run(100);
        assertNull(adView("头条 原生"));
        assertEquals("[native AdsExpanded, native AdsCollapsed, native AdsLoaded]", adEvents().toString());
    }

    @Test
    public void vivoNativeAdIsPlacedAtItsRect() throws Exception {
        startGameVivoFirst();
        AdsManager.instance().showNativeAds(10, 20, 300, 250);
        TestSupport.run(100);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adView("vivo 原生").getLayoutParams();
        // The margins come from x and y and the size from width and height, giving "10,20
        // 300x250"; the view is then gone right after hideNativeAds, without running the looper.
        assertEquals("10,20 300x250", params.leftMargin + "," + params.topMargin + " " + params.width + "x" + params.height);
        AdsManager.instance().hideNativeAds();
        assertNull(adView("vivo 原生"));
    }

    @Test
    public void resumeShowsInterstitialOnlyAfter120Seconds() throws Exception {
        startGame();
        adEvents();
        // A resume right after start shows nothing; a second resume after 121 s (past 120 s) does
        // show an interstitial.
        controller.pause().resume();
        TestSupport.run(100);
        assertFalse(adEvents().contains("interstitial AdsExpanded"));

        TestSupport.run(121_000);
        controller.pause().resume();
        TestSupport.run(100);
        assertTrue(adEvents().contains("interstitial AdsExpanded"));
    }

    @Test
    public void entriesNamingToutiaoOnlyLeaveVivoOnItsManifestIds() throws Exception {
        // Removes vivo's interstitial and reward ids and its switch entry; loads are still
        // reported, because vivo falls back to its manifest ids.
        startGame(", \"vivo\": \"vivo-interstitial-1\"}", "}", ", \"vivo\": \"vivo-reward-1\"}", "}",
                "\"ads_switch\": {\"toutiao\": true, \"vivo\": true}", "\"ads_switch\": {\"toutiao\": true}");
        List<String> events = adEvents();
        assertTrue(events.toString(), events.contains("interstitial AdsLoaded") && events.contains("video AdsLoaded"));
        assertTrue(AdsManager.instance().hasVideoAds());
    }

    @Test
    public void failedLoadReachesUnity() throws Exception {
        // No banner ids in the config and none in the manifest: both channels' loads fail.
        startGame("\"banner_id\": {\"toutiao\": \"tt-banner-1\", \"vivo\": \"vivo-banner-1\"},", "");
        assertTrue(adEvents().contains("banner AdsFailed"));
    }

    @Test
    public void channelChoiceFollowsWeightsThenLoadsThenSwitches() throws Exception {
        startGameVivoFirst();
        VivoAdsManager ads = VivoAdsManager.getInstance();
        // getShowAdsChanel takes the type's int value.
        assertEquals(AdsChannel.VIVO, ads.getShowAdsChanel(AdsType.BANNER.getValue()));
        // Vivo weighs more but has no loaded video: the loaded Toutiao one is chosen.
        AdsManager.instance().showVideoAds();
        TestSupport.run(100);
        assertEquals(AdsChannel.TOUTIAO, ads.getShowAdsChanel(AdsType.REWARDED.getValue()));
    }

    @Test
    public void preloadWhileABannerIsHeldKeepsItLoaded() throws Exception {
        startGame();
        VivoAdsManager.getInstance().preload(AdsType.BANNER.getValue());
        TestSupport.run(100);
        // Preloading while the Toutiao banner is held leaves it loaded and not loading, and it is
        // still the channel chosen.
        assertTrue(IFTTAdsManager.getInstance().isAdsLoaded(AdsType.BANNER.getValue()));
        assertFalse(IFTTAdsManager.getInstance().isAdsLoading(AdsType.BANNER.getValue()));
        assertEquals(AdsChannel.TOUTIAO, VivoAdsManager.getInstance().getShowAdsChanel(AdsType.BANNER.getValue()));
    }

    /** Runs the calls on a thread of its own, as Unity's, and rethrows what they threw. */
    private static void onUnityThread(Runnable calls) throws Throwable {
        // An array lets the lambda store the throwable, and join makes it visible to this thread.
        Throwable[] thrown = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                calls.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        thread.start();
        thread.join();
        if (thrown[0] != null) throw thrown[0];
    }

    @Test
    public void twoShowsFromUnityThreadBeforeTheMainThreadRunsBothWork() throws Throwable {
        // The interstitial goes to the Toutiao video, the rewarded video to vivo.
        startGame("\"video\": {\"toutiao\": 10, \"vivo\": 5}", "\"video\": {\"toutiao\": 1, \"vivo\": 5}");
        adEvents();
        onUnityThread(() -> {
            AdsManager.instance().showVideoAds();
            AdsManager.instance().showVideoAds();
            AdsManager.instance().showInterstitial("menu");
            AdsManager.instance().showInterstitial("menu");
        });
        // The main looper runs only here, after all four calls are queued, so both repeated shows
        // were made before any of them ran.
        TestSupport.run(100);
        List<String> events = adEvents();
        assertTrue(events.toString(), events.contains("interstitial AdsExpanded") && events.contains("video AdsExpanded"));
    }

    @Test
    public void showingWithNothingLoadedFromUnityThreadToastsOnTheMainThread() throws Throwable {
        // Both Toutiao's fullscreen id and both reward ids are emptied, so neither call finds an
        // ad; one toast is expected per call.
        startGame("\"fullscreen_video_id\": {\"toutiao\": \"tt-fullscreen-1\"}", "\"fullscreen_video_id\": {}",
                "\"reward_id\": {\"toutiao\": \"tt-reward-1\", \"vivo\": \"vivo-reward-1\"}", "\"reward_id\": {\"toutiao\": \"\", \"vivo\": \"\"}");
        onUnityThread(() -> {
            assertFalse(com.garlavel.toutiao.ads.IFFullScreenVideoAds.getInstance().show());
            VivoAdsManager.getInstance().show(AdsType.REWARDED.getValue());
        });
        TestSupport.run(100);
        assertEquals(2, org.robolectric.shadows.ShadowToast.shownToastCount());
        assertEquals("本地没有广告", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toutiaoIsOffOnceVersionCodeReachesControlVersion() throws Exception {
        startGame("\"control_version\": 10000", "\"control_version\": 1");
        // Control version 1 is reached by the app's version code of 1, so Toutiao is off and vivo
        // is chosen despite its lower weight.
        assertEquals(AdsChannel.VIVO, VivoAdsManager.getInstance().getShowAdsChanel(AdsType.BANNER.getValue()));
        AdsManager.instance().showBanner();
        TestSupport.run(100);
        assertNotNull(adView("vivo Banner"));
        assertNull(adView("头条 Banner"));
    }

    @Test
    public void otherCallsRouteToBothChannels() throws Exception {
        startGame();
        VivoAdsManager ads = VivoAdsManager.getInstance();
        ads.setDebugMode(true);
        ads.showDrawFeedVideoAds();
        TestSupport.run(100);
        View drawFeed = adView("头条 Draw信息流");
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, drawFeed.getLayoutParams().width);
        // A long click dismisses the draw-feed view, taking it off the content layout.
        drawFeed.performLongClick();
        TestSupport.run(100);
        assertNull("dismissed", adView("头条 Draw信息流"));

        ads.show(AdsType.BANNER.getValue());
        TestSupport.run(100);
        View banner = adView("头条 Banner");
        ads.setBannerAdsVisibility(false);
        TestSupport.run(100);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        ads.setLayout(IFBannerAds.LAYOUT_TYPE.kLayoutTopLeft);
        TestSupport.run(100);
        assertEquals(Gravity.TOP | Gravity.LEFT, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        // The banner is made visible again first, so the later setAdsActive(false) is what hides
        // it.
        ads.setBannerAdsVisibility(true);
        ads.setAdsActive(true);
        TestSupport.run(100);
        assertEquals("setAdsActive(true) leaves the banner shown", View.VISIBLE, banner.getVisibility());
        ads.setAdsActive(false);
        TestSupport.run(100);
        assertEquals("setAdsActive(false) hides the banner", View.INVISIBLE, banner.getVisibility());
        ads.setAdsActive(true);

        adEvents();
        // After removal, a preload must load the banner again and report AdsLoaded.
        ads.removeBannerAds();
        ads.preload(AdsType.BANNER.getValue());
        TestSupport.run(100);
        assertTrue(adEvents().contains("banner AdsLoaded"));
    }

    @Test
    public void removedAdsStartNoAds() throws Exception {
        // The launch screen has readied the ads (they keep the app's context), then ads are removed.
        TestSupport.grantPermissions();
        Robolectric.buildActivity(com.garlavel.libmediation.vivo.PermissionCheckActivity.class).setup();
        // With the flag set, the game activity starts no ad loads: Unity gets no events and no
        // video is available.
        com.garlavel.config.IFUserDefault.getInstance(app()).setBooleanForKey("KEY_REMOVE_ADS", true);
        controller = Robolectric.buildActivity(GarlaVelU3dActivity.class).setup();
        controller.get().SetU3DGameObjectName("GameObject");
        TestSupport.run(100);
        assertTrue(adEvents().isEmpty());
        assertFalse(AdsManager.instance().hasVideoAds());
    }
}
