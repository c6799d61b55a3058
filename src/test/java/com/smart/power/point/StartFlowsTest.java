/*
 * Follows whole user paths across screens against the stub server. These are the path from the
 * StartActivity privacy dialog through LauncherActivity to MainActivity, a launcher start with ads
 * on followed by the ad gate, and the privacy, about and feedback screens. Each activity is built
 * by the test itself, from the intent the previous one started where there is one. Stub.until
 * drives the main looper while requests run on other threads. The "qq" config written before each
 * test feeds the qq number that the start flow and the about screen show.
 */
package com.smart.power.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.smart.power.point.activity.AboutUsActivity;
import com.smart.power.point.activity.FeedbackActivity;
import com.smart.power.point.activity.LauncherActivity;
import com.smart.power.point.activity.MainActivity;
import com.smart.power.point.activity.PrivacyActivity;
import com.smart.power.point.activity.StartActivity;
import com.smart.power.point.ads.AppConfig;
import com.smart.power.point.support.QqConfigLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The start flow, the ad gate, and the privacy, about and feedback screens, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowsTest extends Stub.ServerTest {

    @Before
    public void data() throws Exception {
        // JUnit runs the superclass @Before first, so this file is written after the reset has
        // emptied the config folder.
        Stub.config("qq", "obj.qq=24680");
    }

    @Test
    public void startGoesThroughPrivacyAndConfigToTheTabs() throws Exception {
        Stub.config("com.smart.power.point", "closeAd=-1", "obj.status=1", "obj.vivo=1.0", "obj.appName=P");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Accepting the dialog makes StartActivity start the launcher, and that very intent is
        // used to build it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        Intent launcher = shadowOf(start).getNextStartedActivity();
        LauncherActivity l = Robolectric.buildActivity(LauncherActivity.class, launcher).setup().get();
        assertEquals(MainActivity.class.getName(), Stub.next(l));
        // By the time MainActivity is started, the start has read the qq number from the "qq"
        // config written in data().
        assertEquals("24680", QqConfigLoader.qqNumber);
        assertTrue(AppConfig.adSuppressed); // no splash code id in this build
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen's tab bar holds four tabs.
        assertEquals(4, ((QMUITabSegment) main.findViewById(R.id.tabSegment)).getTabCount());
    }

    @Test
    public void adGateAfterAStartWithAdsOnPlaysTheAdThenRunsOnce() throws Exception {
        // The same app flag and ad code id as RulesTest.launch, so the config comes from key "5"
        // and closeAd=0 turns ads on.
        AppConfig.setAppId("5");
        Stub.adCodeId("887");
        Stub.config("5", "closeAd=0", "obj.status=1", "obj.vivo=1.0");
        LauncherActivity l = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), Stub.next(l));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // the banner's no-fill answer: nothing is shown
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.adContainer)).getChildCount());
        // adSuppressed was left false by the launcher, so this gate takes the ad path.
        Stub.Gate gate = Robolectric.buildActivity(Stub.Gate.class).setup().get();
        gate.vip();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the dialog plays the ad; the action runs only after that, away from this
        // call.
        dialog.findViewById(R.id.gateConfirm).performClick();
        // until returns null after 100 polling rounds if runs never grows, and the assertion below
        // then fails.
        Stub.until(() -> Stub.Gate.runs > 0 ? true : null);
        assertEquals(1, Stub.Gate.runs);
    }

    @Test
    public void privacyShowsTheServersPolicy() throws Exception {
        // The server's policy for the package-name key, wrapped in a paragraph tag.
        Stub.policy("com.smart.power.point", "<p>Policy 42</p>");
        PrivacyActivity p = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        ShadowWebView web = shadowOf((WebView) p.findViewById(R.id.webView));
        // The data passed to loadDataWithBaseURL is polled because the policy arrives
        // asynchronously. It is compared trimmed and without the tag the file holds.
        String shown = Stub.until(() -> web.getLastLoadDataWithBaseURL() == null ? null : web.getLastLoadDataWithBaseURL().data);
        assertEquals("Policy 42", shown.trim());
    }

    @Test
    public void aboutShowsVersionAndQqAndFeedbackThanksAndCloses() throws Exception {
        // The about screen reads qqNumber when it is created, so the load is waited out first.
        QqConfigLoader.loadQqNumber();
        Stub.until(() -> QqConfigLoader.qqNumber.isEmpty() ? null : true);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The version line and the qq line are built from the app version and the loaded number
        // 24680.
        assertEquals("V1.1", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
        assertEquals("客服QQ: 24680", ((TextView) about.findViewById(R.id.tv_customer_service)).getText().toString());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Submitting the untouched form still shows the thanks toast and finishes the screen.
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("谢谢您的宝贵建议~", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }
}
