/*
 * Drives LauncherActivity, a BaseActivity subclass behind the ad gate, and PrivacyActivity under
 * Robolectric against the stub server, then checks the static flags and next screens they leave
 * behind. Each config test writes a properties file that the server returns for the asked key. It
 * then launches the launcher and waits for it to start MainActivity, and only after that reads
 * AppConfig.adSuppressed and BaseActivity.adIntervalMillis. Gate tests set adSuppressed directly,
 * trigger one gate method and count the actions let through in Stub.Gate.runs. Routes swapped on
 * the shared server are put back in finally blocks, since the server lives for the whole class.
 */
package com.smart.power.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.smart.power.point.activity.LauncherActivity;
import com.smart.power.point.activity.MainActivity;
import com.smart.power.point.activity.PrivacyActivity;
import com.smart.power.point.ads.AppConfig;
import com.smart.power.point.ads.BaseActivity;
import com.smart.power.point.loginAndVip.model.User;
import com.smart.power.point.loginAndVip.ui.RegisterActivity;
import com.smart.power.point.loginAndVip.ui.VipActivity;
import com.smart.power.point.support.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import server.StubServer;

/** The rules the start flow rests on: launcher config branches and tries, ad gate, policy fallback. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends Stub.ServerTest {

    /** A build with a splash code id asks the config under its app flag "5" (channel: vivo). */
    private static void launch(String... config) throws Exception {
        // An app id together with a non-empty ad code id makes the launcher ask for config under
        // key "5" instead of the package name. Stub.reset sets the id back to "1" and the code id
        // to empty before the next test.
        AppConfig.setAppId("5");
        Stub.adCodeId("887");
        Stub.config("5", config);
        LauncherActivity l = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Waiting for MainActivity means the config reply has been handled, so the static flags
        // read afterwards are the ones this start left.
        assertEquals(MainActivity.class.getName(), Stub.next(l));
    }

    // The launcher's config branches

    @Test
    public void statusZeroWithTheChannelsEntryTurnsAdsOffAndKeepsTwoMinutes() throws Exception {
        // Status 0 keeps ads off even though closeAd is 0. Vacation 2 here leaves the interval at
        // 120000 ms, the value reset sets, while the same vacation with closeAd=-1 below gives
        // 30000 ms.
        launch("closeAd=0", "vacation=2", "obj.status=0", "obj.vivo=1.1");
        assertTrue(AppConfig.adSuppressed);
        assertEquals(120000L, BaseActivity.adIntervalMillis);
    }

    @Test
    public void closeAdDecidesOnVivoOverTheEntryAndVacationOneGivesAMinute() throws Exception {
        // Same entry as above but status 1: closeAd 0 now turns ads on, and vacation 1 sets 60000
        // ms.
        launch("closeAd=0", "vacation=1", "obj.status=1", "obj.vivo=1.1");
        assertFalse(AppConfig.adSuppressed);
        assertEquals(60000L, BaseActivity.adIntervalMillis);
    }

    @Test
    public void unsetCloseAdLeavesTheEntryAndVacationTwoGivesHalfAMinute() throws Exception {
        // With closeAd -1, ads stay off although status is 1, and vacation 2 gives 30000 ms.
        launch("closeAd=-1", "vacation=2", "obj.status=1", "obj.vivo=1.1");
        assertTrue(AppConfig.adSuppressed);
        assertEquals(30000L, BaseActivity.adIntervalMillis);
    }

    @Test
    public void configAskedThreeTimesThenTheStartGoesOn() throws Exception {
        AtomicInteger tries = new AtomicInteger();
        // route returns the handler it replaces, kept so the finally block can restore it for the
        // other tests in this class.
        StubServer.Handler real = Stub.server.route("api/queryConfigByKey", f -> {
            // Only requests for the package-name key are counted, since that key is asked when no
            // ad code id is set. Every call fails with an IOException.
            tries.addAndGet("com.smart.power.point".equals(f.get("key")) ? 1 : 0);
            throw new IOException("down");
        });
        try {
            LauncherActivity l = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            assertEquals(MainActivity.class.getName(), Stub.next(l));
            // Exactly three failed requests, and the launcher still moves on to MainActivity.
            assertEquals(3, tries.get());
        } finally {
            Stub.server.route("api/queryConfigByKey", real);
        }
    }

    // The ad gate

    private static Stub.Gate gate(boolean adsOn) {
        // The flag is static and outlives the activity; reset puts it back to true before each
        // test.
        AppConfig.adSuppressed = !adsOn;
        // Gate.initViews sets runs to 0, so each count starts at this build.
        return Robolectric.buildActivity(Stub.Gate.class).setup().get();
    }

    @Test
    public void cancelOnTheGateRunsTheActionOnce() {
        gate(true).vip();
        // Cancelling the gate's dialog still lets the action through, once.
        ShadowDialog.getLatestDialog().findViewById(R.id.gateCancel).performClick();
        assertEquals(1, Stub.Gate.runs);
    }

    @Test
    public void withinTheIntervalTheActionRunsAtOnce() {
        Stub.Gate gate = gate(true);
        // The first call shows the dialog; cancelling it runs the action and starts the interval.
        gate.interval();
        ShadowDialog.getLatestDialog().findViewById(R.id.gateCancel).performClick();
        // Clearing the latest dialog means a null afterwards proves the second call showed none,
        // while runs reaching 2 shows it still ran.
        ShadowDialog.reset();
        gate.interval();
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(2, Stub.Gate.runs);
    }

    @Test
    public void suppressedAndSignedOutGoesToRegister() throws Exception {
        Stub.Gate gate = gate(false);
        // With ads off and no user saved, the gate opens RegisterActivity and runs nothing.
        gate.vip();
        assertEquals(RegisterActivity.class.getName(), Stub.next(gate));
        assertEquals(0, Stub.Gate.runs);
    }

    @Test
    public void suppressedAndNotVipGoesToVip() throws Exception {
        // A default User is signed in but is not a VIP.
        UserManager.getInstance().saveUser(new User());
        Stub.Gate gate = gate(false);
        gate.vip();
        assertEquals(VipActivity.class.getName(), Stub.next(gate));
        assertEquals(0, Stub.Gate.runs);
    }

    @Test
    public void suppressedAndVipRuns() {
        // signInAVip saves a user with isVip set to 1.
        Stub.signInAVip();
        gate(false).vip();
        assertEquals(1, Stub.Gate.runs);
    }

    // The policy fallback

    private static String policyPage() throws Exception {
        PrivacyActivity p = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // The policy is fetched away from the main thread, so until drives the looper and polls
        // the last URL the WebView loaded.
        return Stub.until(() -> shadowOf((WebView) p.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void anEmptyPolicyShowsTheBundledPage() throws Exception {
        // An empty policy file on the server.
        Stub.policy("com.smart.power.point", "");
        assertEquals("file:///android_asset/privacy_policy.html", policyPage());
    }

    @Test
    public void aFailedPolicyRequestShowsTheBundledPage() throws Exception {
        // Every policy request fails with an IOException; the real handler is restored in finally.
        StubServer.Handler real = Stub.server.route("api/getPolicy", f -> {
            throw new IOException("down");
        });
        try {
            assertEquals("file:///android_asset/privacy_policy.html", policyPage());
        } finally {
            Stub.server.route("api/getPolicy", real);
        }
    }
}
