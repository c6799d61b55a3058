package com.smart.power.point;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.smart.power.point.ads.AdManager;
import com.smart.power.point.ads.AppConfig;
import com.smart.power.point.ads.BaseActivity;
import com.smart.power.point.support.QqConfigLoader;
import com.smart.power.point.support.UserManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import rxhttp.wrapper.param.RxHttp;
import server.StubServer;

/**
 * Shared by the tests: the stub server on a free loopback port with its own data folder, given to
 * the app as the "app.server" setting (read by HttpConfig when each test's App is created), and a
 * reset of the state the app keeps in statics, which outlives a test in Robolectric's sandbox.
 */
public final class Stub {
    public static StubServer server;
    public static Path data;

    /** From @BeforeClass, so the setting is there before the first test's App is created. */
    public static void start() throws Exception {
        data = Files.createTempDirectory("stub-data");
        Files.createDirectories(data.resolve("config"));
        Files.createDirectories(data.resolve("policy"));
        server = new StubServer(0, data).start();
        System.setProperty("app.server", server.url());
    }

    public static void stop() {
        server.stop();
        System.clearProperty("app.server");
        RxHttp.setDefaultDomain(null);
    }

    /** data/config/KEY.properties: closeAd=.., vacation=.., obj.NAME=.. lines. */
    public static void config(String key, String... lines) throws Exception {
        Files.write(data.resolve("config/" + key + ".properties"), Arrays.asList(lines));
    }

    public static void policy(String umengid, String text) throws Exception {
        Files.write(data.resolve("policy/" + umengid + ".html"), text.getBytes("UTF-8"));
    }

    /** From @Before: data files and the app's static flags back to a fresh start. */
    public static void reset() throws Exception {
        for (String folder : new String[]{"config", "policy"}) {
            for (File f : data.resolve(folder).toFile().listFiles()) {
                f.delete();
            }
        }
        AppConfig.adSuppressed = true;
        AppConfig.vacationType = 0;
        AppConfig.setAppId("1");
        adCodeId("");
        BaseActivity.adIntervalMillis = 120000L;
        BaseActivity.lastAdTimeMillis = 0;
        BaseActivity.lastFullScreenTimeMillis = 0;
        BaseActivity.lastActivityName = null;
        QqConfigLoader.qqNumber = "";
        UserManager.getInstance().logout();
    }

    /** The splash ad code id has no setter: a build with one set takes the flag-keyed config. */
    public static void adCodeId(String id) throws Exception {
        Field field = AppConfig.class.getDeclaredField("adCodeId");
        field.setAccessible(true);
        field.set(null, id);
    }

    /** Runs the paused main looper while a request runs elsewhere, until the value is non-null. */
    public static <T> T until(Supplier<T> value) throws Exception {
        for (int i = 0; i < 100; i++) {
            TimeUnit.MILLISECONDS.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T v = value.get();
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** A screen behind the ad gate, counting the actions the gate lets through. */
    public static class Gate extends BaseActivity {
        public static int runs;

        @Override
        protected int getLayoutId() {
            return R.layout.activity_feedback;
        }

        @Override
        protected void initViews() {
            runs = 0;
            AdManager.initAdSdk(null);
        }

        @Override
        protected void onAdAllowed() {
            runs++;
        }

        public void vip() {
            gateWithVip();
        }

        public void interval() {
            gateWithInterval();
        }
    }

    /** The class name of the next activity the given one started, waiting for it. */
    public static String next(Activity activity) throws Exception {
        Intent intent = until(() -> shadowOf(activity).getNextStartedActivity());
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
