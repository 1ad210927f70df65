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

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class IFConfigManagerTest {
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
        if (server != null) server.stop(0);
    }

    /** A config server on this machine answering every request with status and body. */
    private void startServer(final int status, final String body) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app/appid/", exchange -> {
            requests.incrementAndGet();
            byte[] bytes = body.getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        pointAt("http://127.0.0.1:" + server.getAddress().getPort());
    }

    private void pointAt(String host) throws Exception {
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData.putString("ifconfig_host", host);
    }

    /** Runs the main looper until the listener has heard count results, or 10 s have gone. */
    private void awaitHeard(int count) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (heard.size() < count && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void assetConfigIsReadAndAnswered() {
        IFConfigManager.getInstance().addListener(listener);
        IFConfigManager.getInstance().init(app());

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
        startServer(200, "{\"app_config\": " + SERVED_CONFIG + "}");
        IFConfigManager.getInstance().addListener(listener);

        IFConfigManager.getInstance().fetchAppConfig();
        awaitHeard(1);
        assertEquals("[response]", heard.toString());
        assertEquals(20000, IFConfigManager.getInstance().getCurrentControlVersionNumber());
        assertEquals("served-banner", IFAdsConfigManager.getInstance().getAdsId(IFConfigKey.BANNER_ID, AdsChannel.TOUTIAO));

        server.stop(0);
        server = null;
        TestSupport.reset();
        IFConfigManager.getInstance().init(app());
        IFConfigManager.getInstance().addListener(listener);
        IFConfigManager.getInstance().fetchAppConfig();
        awaitHeard(2);
        assertEquals("[response, response]", heard.toString());
        assertEquals("served-banner", IFAdsConfigManager.getInstance().getAdsId(IFConfigKey.BANNER_ID, AdsChannel.TOUTIAO));
    }

    @Test
    public void failedFetchWithoutCacheIsAnErrorAndRetriesThreeTimes() throws Exception {
        IFConfigManager.getInstance().init(app());
        startServer(500, "{}");
        IFConfigManager.getInstance().addListener(listener);

        IFConfigManager.getInstance().fetchAppConfig();
        long end = System.nanoTime() + 10_000_000_000L;
        while (requests.get() < 4 && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(4, requests.get());
        assertEquals("[error]", heard.toString());
    }

    private static List<AdsChannel> channels(AdsType type) {
        List<AdsChannel> channels = new ArrayList<>();
        for (WeightInfo info : IFAdsConfigManager.getInstance().getAdsWeightList(type)) {
            channels.add(info.getChannel());
        }
        return channels;
    }

    @Test
    public void weightsSwitchesAndControlVersionRule() throws Exception {
        IFConfigManager.getInstance().init(app());
        TestSupport.useConfig("\"video\": {\"toutiao\": 10, \"vivo\": 5}", "\"video\": {\"toutiao\": 3, \"vivo\": 8}");
        assertEquals("[VIVO, TOUTIAO]", channels(AdsType.REWARDED).toString());
        assertEquals("[TOUTIAO, VIVO]", channels(AdsType.BANNER).toString());
        assertTrue(channels(AdsType.DRAWFEED).isEmpty());

        IFAdsConfigManager ads = IFAdsConfigManager.getInstance();
        // A label without the channel enables nothing there.
        assertFalse(ads.isAdsEnable(AdsChannel.VIVO, IFConfigKey.FULLSCREEN_VIDEO_ID));
        assertTrue(ads.isAdsEnable(AdsChannel.TOUTIAO, IFConfigKey.FULLSCREEN_VIDEO_ID));

        TestSupport.useConfig("\"vivo\": true}", "\"vivo\": false}");
        assertFalse(ads.isAdSwitchOpen(AdsChannel.VIVO));
        assertTrue(ads.isAdSwitchOpen(AdsChannel.TOUTIAO));

        // The app's version code (1) reaches the control version: Toutiao is off, vivo is not.
        TestSupport.useConfig("\"control_version\": 10000", "\"control_version\": 1");
        assertFalse(ads.isAdSwitchOpen(AdsChannel.TOUTIAO));
        assertFalse(ads.isAdsEnable(AdsChannel.TOUTIAO, IFConfigKey.BANNER_ID));
        assertTrue(ads.isAdSwitchOpen(AdsChannel.VIVO));

        TestSupport.useConfig("\"ads_switch\": true,", "\"ads_switch\": false,");
        assertFalse(ads.isAdSwitchOpen(AdsChannel.VIVO));
    }
}
