package com.smart.power.point;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import com.smart.power.point.ads.AdManager;
import com.smart.power.point.ads.AppConfig;
import com.smart.power.point.ads.BaseActivity;
import com.smart.power.point.support.QqConfigLoader;
import com.smart.power.point.loginAndVip.model.User;
import com.smart.power.point.support.UserManager;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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

    /** A test class against the server: started once per class, its data reset before each test. */
    public abstract static class ServerTest {
        /**
         * Although declared once here, this runs once for each test class that extends ServerTest,
         * giving each class its own server and data folder.
         */
        @BeforeClass
        public static void server() throws Exception {
            Stub.start();
        }

        @AfterClass
        public static void stop() {
            Stub.stop();
        }

        @Before
        public void reset() throws Exception {
            Stub.reset();
        }
    }

    /**
     * The media store's images, which Robolectric lacks: the columns the album reads, queried and
     * deleted from as the app does. A test registers it under the "media" authority.
     */
    public static class Media extends ContentProvider {
        /**
         * create(null) gives an in-memory database for this provider instance alone. Its rows go
         * away with the provider.
         */
        public final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            // The columns are untyped, so SQLite takes whatever values a test inserts.
            db.execSQL("create table images (_data, mime_type, width, height, date_modified)");
            return true;
        }

        @Override
        public Cursor query(Uri u, String[] c, String s, String[] a, String o) {
            // Passes the caller's columns, selection, arguments and order straight through, with
            // no grouping.
            return db.query("images", c, s, a, null, null, o);
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return db.delete("images", where, args);
        }

        // Not asked of it here.
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    public static StubServer server;
    public static Path data;
    /** The data folders tests write to, emptied before each test. */
    static final String[] FOLDERS = {"config", "policy", "vip"};

    /** From @BeforeClass, so the setting is there before the first test's App is created. */
    public static void start() throws Exception {
        data = Files.createTempDirectory("stub-data");
        for (String folder : FOLDERS) {
            Files.createDirectories(data.resolve(folder));
        }
        // Port 0 lets the server pick a free port; url() reports the one it got.
        server = new StubServer(0, data).start();
        // HttpConfig reads this when each test's App is created, so the property must be set
        // before the first test.
        System.setProperty("app.server", server.url());
    }

    public static void stop() {
        server.stop();
        System.clearProperty("app.server");
        // The default domain is kept statically by RxHttp. Clearing it means it no longer points
        // at this stopped server.
        RxHttp.setDefaultDomain(null);
    }

    /** data/config/KEY.properties: closeAd=.., vacation=.., obj.NAME=.. lines. */
    public static void config(String key, String... lines) throws Exception {
        // Writes one line per argument and replaces any earlier file under the same key.
        Files.write(data.resolve("config/" + key + ".properties"), Arrays.asList(lines));
    }

    public static void policy(String umengid, String text) throws Exception {
        Files.write(data.resolve("policy/" + umengid + ".html"), text.getBytes("UTF-8"));
    }

    /** From @Before: data files and the app's static flags back to a fresh start. */
    public static void reset() throws Exception {
        for (String folder : FOLDERS) {
            // listFiles cannot return null here because start() created every folder. Only files
            // directly inside are deleted.
            for (File f : data.resolve(folder).toFile().listFiles()) {
                f.delete();
            }
        }
        // Robolectric keeps these statics from one test to the next in the sandbox, so each is set
        // back. Ads start off, and the interval starts at 120000 ms.
        AppConfig.adSuppressed = true;
        AppConfig.vacationType = 0;
        // Flag "1" with an empty code id makes the launcher ask under the package name.
        AppConfig.setAppId("1");
        adCodeId("");
        BaseActivity.adIntervalMillis = 120000L;
        // Zero last-ad times mean the interval gate sees no earlier ad.
        BaseActivity.lastAdTimeMillis = 0;
        BaseActivity.lastBannerTimeMillis = 0;
        BaseActivity.lastActivityName = null;
        QqConfigLoader.qqNumber = "";
        UserManager.getInstance().logout();
    }

    /** The splash ad code id has no setter: a build with one set takes the flag-keyed config. */
    public static void adCodeId(String id) throws Exception {
        // The field is static, so it is set with a null target.
        Field field = AppConfig.class.getDeclaredField("adCodeId");
        field.setAccessible(true);
        field.set(null, id);
    }

    /** Runs the paused main looper while a request runs elsewhere, until the value is non-null. */
    public static <T> T until(Supplier<T> value) throws Exception {
        // Up to 100 rounds: about 5 s of real sleep and 10 s of looper time. It returns null if
        // the value never appears, and callers assert on that.
        for (int i = 0; i < 100; i++) {
            // The sleep lets a request on another thread finish. The looper then runs the posted
            // results and any delayed tasks that came due.
            TimeUnit.MILLISECONDS.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T v = value.get();
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** A VIP signed in: the ad gate lets that user's actions through. */
    public static void signInAVip() {
        User vip = new User();
        // An isVip of 1 marks the user as a VIP.
        vip.setIsVip(1);
        UserManager.getInstance().saveUser(vip);
    }

    /** A screen behind the ad gate, counting the actions the gate lets through. */
    public static class Gate extends BaseActivity {
        public static int runs;

        @Override
        protected int getLayoutId() {
            // Borrows the feedback layout only so the screen has a content view.
            return R.layout.activity_feedback;
        }

        @Override
        protected void initViews() {
            // runs is static, so each new gate screen starts the count at zero.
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
        // Null when the activity started nothing within the wait.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The texts of the text views under a view, in tree order, joined by "|". */
    public static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        // The loop condition also covers a view that is neither a TextView nor a ViewGroup, which
        // gives "".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            // A separator goes only between non-empty texts: children "A", "" and "B" give "A|B".
            b.append(b.length() > 0 && !t.isEmpty() ? "|" : "").append(t);
        }
        return b.toString();
    }

    /** What the latest dialog (a tip, a message dialog) shows. */
    public static String dialog() {
        // Fails with a NullPointerException if no dialog was shown.
        return texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Clicks the view under root that shows the text (e.g. a dialog action); false if none. */
    public static boolean click(View root, String text) {
        // The match must be exact, and the first match in depth-first order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return true;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (click(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** A form POST straight to the stub server (as another device would), its reply's text. */
    public static String post(String path, String form) throws Exception {
        // This goes around the app's RxHttp setup entirely. setDoOutput turns the request into a
        // POST.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // getInputStream throws IOException on an error status, so a failed POST fails the test.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
