/*
 * Tests how IFConfigManager loads config and how IFAdsConfigManager answers from it. Covered
 * cases: the bundled asset at init, a fetch from the loopback server, the cached copy once that
 * server is gone, retries after server errors, and how weights, switches and control version
 * decide channels. Each test resets the singletons first, and the listener appends every callback
 * to heard so order and count can be compared as list text.
 */
package com.garlavel.config;

import static com.garlavel.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garlavel.TestSupport;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsType;
import com.garlavel.config.model.WeightInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class IFConfigManagerTest {
    /**
     * Control version 20000 and a single Toutiao banner id tell this config apart from the
     * asset's, whose control version is 10000.
     */
    private static final String SERVED_CONFIG = "{\"control_version\": 20000, \"ads_switch\": true,"
            + " \"ads_config\": {\"banner_id\": {\"toutiao\": \"served-banner\"}}}";

    private final List<String> heard = new ArrayList<>();
    private final IFRemoteConfigListener listener = new IFRemoteConfigListener() {
        public void onResponse() {
            heard.add("response");
        }

        public void onError(String error) {
            heard.add("error");
        }
    };
    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        // Stops the server even when a test fails; a test that stops it earlier sets the field to
        // null.
        if (server != null) server.stop(0);
    }

    @Test
    public void assetConfigIsReadAndAnswered() {
        IFConfigManager.getInstance().addListener(listener);
        IFConfigManager.getInstance().init(app());

        // init alone answers the listener once, from the asset, before any fetch.
        assertEquals("[response]", heard.toString());
        assertTrue(IFConfigManager.getInstance().isConfigPrepared());
        assertTrue(IFConfigManager.getInstance().isAdSwitchOpen());
        assertEquals(10000, IFConfigManager.getInstance().getCurrentControlVersionNumber());
        IFAdsConfigManager ads = IFAdsConfigManager.getInstance();
        assertEquals("5000001", ads.getAdsAppId(AdsChannel.TOUTIAO));
        assertEquals("vivo-banner-1", ads.getAdsId(IFConfigKey.BANNER_ID, AdsChannel.VIVO));
        assertTrue(ads.isAdSwitchOpen(AdsChannel.TOUTIAO));
        assertTrue(ads.isAdsEnable(AdsChannel.VIVO, IFConfigKey.REWARD_ID));
    }

    @Test
    public void serverConfigIsFetchedThenCachedCopyServesWhenServerIsGone() throws Exception {
        IFConfigManager.getInstance().init(app());
        // The server is started after init, so the ifconfig_host meta-data is in place before
        // fetchAppConfig runs; the config is wrapped under app_config.
        server = TestSupport.configServer(200, "{\"app_config\": " + SERVED_CONFIG + "}", requests);
        IFConfigManager.getInstance().addListener(listener);

        IFConfigManager.getInstance().fetchAppConfig();
        TestSupport.idleUntil(() -> heard.size() >= 1);
        assertEquals("[response]", heard.toString());
        assertEquals(20000, IFConfigManager.getInstance().getCurrentControlVersionNumber());
        assertEquals("served-banner", IFAdsConfigManager.getInstance().getAdsId(IFConfigKey.BANNER_ID, AdsChannel.TOUTIAO));

        server.stop(0);
        server = null;
        // reset clears the singletons, but the copy saved by the first fetch persists. The fetch
        // that finds no server still reports onResponse and gives served-banner.
        TestSupport.reset();
        IFConfigManager.getInstance().init(app());
        IFConfigManager.getInstance().addListener(listener);
        IFConfigManager.getInstance().fetchAppConfig();
        TestSupport.idleUntil(() -> heard.size() >= 2);
        assertEquals("[response, response]", heard.toString());
        assertEquals("served-banner", IFAdsConfigManager.getInstance().getAdsId(IFConfigKey.BANNER_ID, AdsChannel.TOUTIAO));
    }

    @Test
    public void failedFetchWithoutCacheIsAnErrorAndRetriesThreeTimes() throws Exception {
        IFConfigManager.getInstance().init(app());
        server = TestSupport.configServer(500, "{}", requests);
        IFConfigManager.getInstance().addListener(listener);

        IFConfigManager.getInstance().fetchAppConfig();
        // Four requests means the first try plus three retries. The 25 extra passes (about 0.5 s)
        // then check that no fifth request comes and that onError is heard only once.
        TestSupport.idleUntil(() -> requests.get() >= 4);
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(4, requests.get());
        assertEquals("[error]", heard.toString());
    }

    private static List<AdsChannel> channels(AdsType type) {
        List<AdsChannel> channels = new ArrayList<>();
        // Keeps the order getAdsWeightList returns; the assertions below show the heavier channel
        // listed first.
        for (WeightInfo info : IFAdsConfigManager.getInstance().getAdsWeightList(type)) {
            channels.add(info.getChannel());
        }
        return channels;
    }

    @Test
    public void weightsSwitchesAndControlVersionRule() throws Exception {
        IFConfigManager.getInstance().init(app());
        // Video weights become Toutiao 3 and vivo 8, so REWARDED lists VIVO first, while BANNER
        // keeps TOUTIAO first. DRAWFEED has no weights in this asset.
        TestSupport.useConfig("\"video\": {\"toutiao\": 10, \"vivo\": 5}", "\"video\": {\"toutiao\": 3, \"vivo\": 8}");
        assertEquals("[VIVO, TOUTIAO]", channels(AdsType.REWARDED).toString());
        assertEquals("[TOUTIAO, VIVO]", channels(AdsType.BANNER).toString());
        assertTrue(channels(AdsType.DRAWFEED).isEmpty());

        IFAdsConfigManager ads = IFAdsConfigManager.getInstance();
        // A label without the channel enables nothing there.
        assertFalse(ads.isAdsEnable(AdsChannel.VIVO, IFConfigKey.FULLSCREEN_VIDEO_ID));
        assertTrue(ads.isAdsEnable(AdsChannel.TOUTIAO, IFConfigKey.FULLSCREEN_VIDEO_ID));

        // Only the per-channel vivo switch is turned off; Toutiao's switch stays open.
        TestSupport.useConfig("\"vivo\": true}", "\"vivo\": false}");
        assertFalse(ads.isAdSwitchOpen(AdsChannel.VIVO));
        assertTrue(ads.isAdSwitchOpen(AdsChannel.TOUTIAO));

        // The app's version code (1) reaches the control version: Toutiao is off, vivo is not.
        TestSupport.useConfig("\"control_version\": 10000", "\"control_version\": 1");
        assertFalse(ads.isAdSwitchOpen(AdsChannel.TOUTIAO));
        assertFalse(ads.isAdsEnable(AdsChannel.TOUTIAO, IFConfigKey.BANNER_ID));
        assertTrue(ads.isAdSwitchOpen(AdsChannel.VIVO));

        // The global ads_switch off closes vivo as well, even though its own switch is still true.
        TestSupport.useConfig("\"ads_switch\": true,", "\"ads_switch\": false,");
        assertFalse(ads.isAdSwitchOpen(AdsChannel.VIVO));
    }
}
