/*
 * Restores the library's static state by reflection between Robolectric tests, and wraps common
 * test steps. These steps grant the permissions, advance the main looper, serve config from a
 * loopback HTTP server, swap in a changed cached config, and read what was logged under the Unity
 * and AppLog tags. Tests call reset() first, because each helper reads or writes the same
 * singletons and the same ShadowLog.
 */
package com.garlavel;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.garlavel.config.IFConfigManager;
import com.garlavel.config.IFUserDefault;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the library keeps its state in static singletons, which outlive a Robolectric test;
 * reset() puts them back as a fresh process has them.
 */
public final class TestSupport {
    /**
     * Public so tests can grant exactly this set directly.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Every listed class must be on the test classpath, or Class.forName throws and reset fails.
     */
    private static final String[] SINGLETONS = {
            "com.garlavel.config.IFConfigManager", "com.garlavel.config.IFAdsConfigManager",
            "com.garlavel.config.IFUserDefault", "com.garlavel.libmediation.AdsManager",
            "com.garlavel.libmediation.GarlaVelSDK", "com.garlavel.libmediation.InAppBillingManager",
            "com.garlavel.libmediation.SDKLauncher", "com.garlavel.libmediation.analytics.IFAnalytics",
            "com.garlavel.libmediation.vivo.VivoAdsManager", "com.garlavel.pay.IFPayManager",
            "com.garlavel.ads.view.IFFullScreenAds", "com.garlavel.toutiao.ads.IFTTAdsManager",
            "com.garlavel.toutiao.ads.IFBannerAds", "com.garlavel.toutiao.ads.IFInterstitialAds",
            "com.garlavel.toutiao.ads.IFFullScreenVideoAds", "com.garlavel.toutiao.ads.IFRewardedAds",
            "com.garlavel.toutiao.ads.IFSplashAds", "com.garlavel.toutiao.ads.IFNativeAds",
            "com.garlavel.toutiao.ads.IFDrawFeedVideoAds", "com.garlavel.vivosdk.ads.IFVivoAdsManager",
            "com.garlavel.vivosdk.ads.IFBannerAds", "com.garlavel.vivosdk.ads.IFInterstitialAds",
            "com.garlavel.vivosdk.ads.IFRewardedAds", "com.garlavel.vivosdk.ads.IFNativeAds",
            "com.garlavel.vivosdk.ads.IFSplashAds"};

    private TestSupport() {
    }

    public static void reset() throws Exception {
        for (String name : SINGLETONS) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                // Robolectric's instrumentation drops final, so constants are told by their types.
                int modifiers = field.getModifiers();
                // Non-static and final fields are skipped, and array fields are treated as
                // constants.
                if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.getType().isArray()) continue;
                field.setAccessible(true);
                // Booleans become false, mResumeFLag becomes 0 and other object fields become
                // null. Strings and other primitives keep their values from the previous test.
                if (field.getType() == boolean.class) {
                    field.setBoolean(null, false);
                } else if (field.getName().equals("mResumeFLag")) {
                    field.setInt(null, 0);
                } else if (!field.getType().isPrimitive() && field.getType() != String.class) {
                    field.set(null, null);
                }
            }
        }
        // The nested Singleton holder gets a new Android2Unity built through its private
        // constructor, instead of being set to null.
        Class<?> holder = Class.forName("com.garlavel.libmediation.bridge.Android2Unity$Singleton");
        Field instance = holder.getDeclaredField("instance");
        instance.setAccessible(true);
        Constructor<?> constructor = Class.forName("com.garlavel.libmediation.bridge.Android2Unity").getDeclaredConstructor();
        constructor.setAccessible(true);
        instance.set(null, constructor.newInstance());
        // Clearing the log means unityMessages and appLog show only what the current test
        // produced.
        ShadowLog.clear();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantPermissions() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
    }

    /** Runs the main looper, with its clock, for the given time. */
    public static void run(long millis) {
        // idleFor moves the looper clock forward and runs every task that falls due. For example,
        // run(100) runs anything posted with a delay of up to 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A config server on this machine answering every request with status and body, counting them
     * in requests; the meta-data ifconfig_host points the library at it. Stop it when done.
     */
    public static HttpServer configServer(final int status, final String body, final AtomicInteger requests) throws Exception {
        // Port 0 lets the system pick a free port; the port is read back from getAddress for the
        // meta-data URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // createContext matches by path prefix, so every request under /app/appid/ is counted and
        // given the same reply.
        server.createContext("/app/appid/", exchange -> {
            requests.incrementAndGet();
            byte[] bytes = body.getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length sent is the byte count of the UTF-8 body, not its character count.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // The meta-data is written only after start, when the port is known, and it must be in
        // place before the library builds its fetch URL.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).applicationInfo
                .metaData.putString("ifconfig_host", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /** Runs the main looper, which delivers the server's replies, until done or 10 s have gone. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The limit is wall-clock time, because the server replies on its own threads. Each pass
        // runs what has been posted and sleeps 20 ms to let those threads progress; 10_000_000_000
        // ns is 10 s.
        for (long end = System.nanoTime() + 10_000_000_000L; !done.getAsBoolean() && System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Gives IFConfigManager the test asset's config with these from/to changes, as a cached copy:
     * the config listeners hear onResponse and the ads read the new ids, switches and weights.
     */
    public static void useConfig(String... changes) throws Exception {
        // The \A delimiter matches only at the start of the input, so the single token is the
        // whole file.
        java.io.InputStream in = app().getAssets().open("localAdsConfig.json");
        String config = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        // The arguments are from/to pairs. An odd count throws on changes[i + 1], and replace
        // changes every occurrence of a from string.
        for (int i = 0; i < changes.length; i += 2) {
            // A from string missing from the asset fails the test, rather than leaving the config
            // silently unchanged.
            if (!config.contains(changes[i])) throw new AssertionError("not in the config: " + changes[i]);
            config = config.replace(changes[i], changes[i + 1]);
        }
        // The changed text is stored under app_config, and fetchLocalAppConfig applies it at once
        // without any server.
        IFUserDefault.getInstance(app()).setStringForKey("app_config", config);
        IFConfigManager.getInstance().fetchLocalAppConfig();
    }

    /** Every message Unity received, as "object.method: message", in order. */
    public static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        // Messages are returned in the order they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The AppLog stand-in's lines. */
    public static List<String> appLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
            lines.add(item.msg);
        }
        return lines;
    }
}
