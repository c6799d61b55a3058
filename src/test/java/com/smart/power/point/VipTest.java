/*
 * Robolectric tests drive the VIP purchase screen and the VIP feedback form against the stub
 * server that Stub.ServerTest provides. A shadow on AlipayPayer intercepts build, records the
 * order string and lets each test pick the payment's result status through Alipay.answer. Plan
 * lines are written to a file under Stub.data that the price request reads, and helpers open the
 * screen once prices show, wait for dialogs and read a user back through a login. Feedback tests
 * answer a simulated file picker and then check what the server kept in contacts and objects,
 * which fresh clears before every test.
 */
package com.smart.power.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.smart.power.point.activity.PrivacyActivity;
import com.smart.power.point.loginAndVip.ui.UserActivity;
import com.smart.power.point.loginAndVip.ui.VipActivity;
import com.smart.power.point.loginAndVip.ui.VipFeedbackActivity;
import com.smart.power.point.support.Md5Util;
import com.smart.power.point.support.UserManager;
import com.smart.power.point.support.pay.AlipayPayer;
import com.smart.power.point.support.pay.PayCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import server.StubServer;

/** The VIP purchase and the VIP feedback form against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VipTest.Alipay.class)
public class VipTest extends Stub.ServerTest {

    /**
     * Pays on the real Alipay SDK, which answers unpaid here; a test's own {@link #answer} makes
     * the payment answer that resultStatus instead (e.g. "9000", paid). (Robolectric cannot
     * instrument PayTask itself: ASM fails on its bytecode.)
     */
    @Implements(AlipayPayer.class)
    public static class Alipay {
        /**
         * Static, so a value set by one test would reach the next; fresh resets it to null, which
         * lets the real SDK call run.
         */
        static String answer;
        /** The last order handed over. */
        static String order;
        /**
         * Robolectric injects the AlipayPayer instance that this shadow stands behind, and the
         * reflector calls below act on it.
         */
        @RealObject AlipayPayer real;

        @Implementation
        protected void build() {
            // Read before either branch, so the unpaid path records the order too; the private
            // orderInfo field is reached through the Real accessor.
            order = reflector(Real.class, real).getOrderInfo();
            if (answer == null) {
                // @Direct runs the payer's own build, skipping this shadow; a plain call would
                // land back in this method.
                reflector(Real.class, real).build();
            } else {
                // Calls the payer's listener at once, on this thread, with answer as the status
                // and empty strings for the other two arguments.
                reflector(Real.class, real).getListener().onPayResult(answer, "", "");
            }
        }

        /**
         * Robolectric binds the methods of this interface to AlipayPayer's own method and private
         * fields, by name.
         */
        @ForType(AlipayPayer.class)
        interface Real {
            @Direct
            void build();

            @Accessor("listener")
            PayCallback getListener();

            @Accessor("orderInfo")
            String getOrderInfo();
        }
    }

    /**
     * The stub server is shared, so clearing contacts and objects makes index 0 and key lookups in
     * the feedback tests refer to this test's form only.
     */
    @Before
    public void fresh() {
        Alipay.answer = null;
        Stub.server.contacts.clear();
        Stub.server.objects.clear();
    }

    /**
     * Replaces the whole file on each call, one argument per line, so a later call with fewer
     * plans really shortens the reply.
     */
    static void plans(String... lines) throws Exception {
        Files.write(Stub.data.resolve("vip/YOUR_APP_KEY.txt"), Arrays.asList(lines));
    }

    /**
     * Each line is plan name, price and original price, separated by tabs; the first test sees
     * them as ¥98 and ¥198, with the second price struck through.
     */
    static final String[] PLANS = {"永久会员\t98\t198", "年度会员\t68\t128", "月度会员\t28\t48"};

    /** A signed-in user with an account on the server. */
    static void user(String name) throws Exception {
        // The password must stay equal to the one stored uses to log in.
        AccountsTest.signedIn(AccountsTest.account(name, "secret1"), "secret1");
    }

    /** The VIP screen with its prices loaded. */
    static VipActivity vip(Intent intent) throws Exception {
        VipActivity v = Robolectric.buildActivity(VipActivity.class, intent).setup().get();
        // Stub.until keeps checking the buy button; its label starts with ¥ only after the prices
        // have been applied.
        Stub.until(() -> AccountsTest.text(v, R.id.openVip).startsWith("¥") ? v : null);
        return v;
    }

    /**
     * Returns expected once the shown dialog text equals it, so a caller's assertEquals passes
     * exactly when the wait succeeds.
     */
    static String tip(String expected) throws Exception {
        return Stub.until(() -> Stub.dialog().equals(expected) ? expected : null);
    }

    /** The server's user as a login returns it. */
    static String stored(String name) throws Exception {
        // The password is sent as its MD5, as a login sends it; callers search the raw reply for
        // the isVip fields.
        return Stub.post("api/dologin", "username=" + name + "&pwd=" + Md5Util.md5("secret1"));
    }

    @Test
    public void plansFromTheServerAndTheChoiceOfOne() throws Exception {
        plans(PLANS);
        user("vip001");
        VipActivity v = vip(null);
        assertEquals("永久会员|¥98|¥198", Stub.texts(v.findViewById(R.id.vipLayout1)));
        assertEquals("年度会员|¥68|¥128", Stub.texts(v.findViewById(R.id.vipLayout2)));
        assertEquals("月度会员|¥28|¥48", Stub.texts(v.findViewById(R.id.vipLayout3)));
        // The original price of the second plan carries the strike-through paint flag.
        assertTrue((((TextView) v.findViewById(R.id.originalPrice2)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // With no click yet, the first plan is selected, so the button shows its price of 98.
        assertTrue(v.findViewById(R.id.vipLayout1).isSelected());
        assertEquals("¥98  开通VIP", AccountsTest.text(v, R.id.openVip));
        v.findViewById(R.id.vipLayout3).performClick();
        assertFalse(v.findViewById(R.id.vipLayout1).isSelected());
        assertTrue(v.findViewById(R.id.vipLayout3).isSelected());
        assertEquals("¥28  开通VIP", AccountsTest.text(v, R.id.openVip));
        v.findViewById(R.id.tvReadAndAgreePrivacy).performClick();
        Intent notice = shadowOf(v).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals(2, notice.getIntExtra("type", -1));
        v.findViewById(R.id.feedback).performClick();
        assertEquals(VipFeedbackActivity.class.getName(), Stub.next(v));
    }

    @Test
    public void anUnpaidPaymentLeavesTheUserNonVip() throws Exception {
        plans(PLANS);
        user("vip002");
        Alipay.answer = null;
        VipActivity v = vip(null);
        v.findViewById(R.id.openVip).performClick();
        assertEquals("支付失败", tip("支付失败"));
        assertFalse(UserManager.getInstance().isVip());
        // The unpaid attempt must leave the server's record at isVip 0 as well as the local user.
        assertTrue(stored("vip002").contains("\"isVip\":0"));
        assertFalse(v.isFinishing());
    }

    @Test
    public void aPaidOrderMakesTheUserAVipOfThePlan() throws Exception {
        plans(PLANS);
        user("vip003");
        UserActivity u = Robolectric.buildActivity(UserActivity.class).setup().get();
        u.findViewById(R.id.continueVip).performClick();
        // Opening through UserActivity for a result lets the test hand VipActivity's result back
        // to it later.
        Intent open = shadowOf(u).getNextStartedActivityForResult().intent;
        VipActivity v = vip(open);
        v.findViewById(R.id.vipLayout2).performClick();
        Alipay.answer = "9000";
        v.findViewById(R.id.openVip).performClick();
        assertEquals("会员开通成功", AccountsTest.toast("会员开通成功"));
        String order = URLDecoder.decode(Alipay.order, "UTF-8");
        // The decoded order must hold 68, the second plan's price, and a subject made of the app
        // name, a dash and the plan name.
        assertTrue(order, order.contains("\"total_amount\":\"68\",\"subject\":\"" + App.getContext().getString(R.string.app_name) + "-年度会员\""));
        assertTrue(order, order.contains("&sign_type=RSA2&") && order.contains("&sign="));
        assertTrue(v.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
        assertTrue(UserManager.getInstance().isVip());
        // The year plan is stored as vipType "1" with 365 days.
        assertTrue(stored("vip003").contains("\"isVip\":1,\"vipType\":\"1\",\"vipDay\":\"365\""));
        // Robolectric does not route the result between activities, so it is delivered to
        // UserActivity by hand.
        shadowOf(u).receiveResult(open, Activity.RESULT_OK, null);
        assertEquals("已开通会员", AccountsTest.text(u, R.id.vipState));
        assertEquals("年度会员", AccountsTest.text(u, R.id.vipType));
        assertEquals("365", AccountsTest.text(u, R.id.vipAvailableDays));
    }

    /**
     * Waits for the price failure dialog, then clicks one of its actions. Plans given are written
     * before the click, so the request that the click sends finds them.
     */
    static void failed(String action, String... plansFirst) throws Exception {
        // The dialog's joined text must contain the message and both button labels before any
        // click.
        assertTrue(Stub.until(() -> ShadowDialog.getLatestDialog() != null
                && Stub.dialog().contains("会员数据加载失败|退出|重试")));
        if (plansFirst.length > 0) {
            plans(plansFirst);
        }
        // Clicks the dialog button whose text is action; resetting afterwards makes a later call
        // wait for a new dialog instead of finding this one.
        assertTrue(Stub.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), action));
        ShadowDialog.reset();
    }

    @Test
    public void aFailedMissingOrShortPriceReplyOffersExitAndRetry() throws Exception {
        user("vip004");
        // route returns the handler it replaces; putting it back in finally keeps the normal price
        // reply for the rest of the test.
        StubServer.Handler real = Stub.server.route("api/queryVipPriceByKey", f -> {
            throw new IOException("down");
        });
        try {
            VipActivity down = Robolectric.buildActivity(VipActivity.class).setup().get();
            failed("退出");
            assertTrue(down.isFinishing());
        } finally {
            Stub.server.route("api/queryVipPriceByKey", real);
        }
        VipActivity v = Robolectric.buildActivity(VipActivity.class).setup().get();
        // Two plan lines give a reply too short for the three layouts, which again ends in the
        // failure dialog.
        failed("重试", PLANS[0], PLANS[1]); // no plans for the key: code 0
        failed("重试", PLANS);
        assertEquals("¥98  开通VIP", Stub.until(() -> AccountsTest.text(v, R.id.openVip).startsWith("¥") ? AccountsTest.text(v, R.id.openVip) : null));
    }

    @Test
    public void cancelledWechatAndVipPaymentsChangeNothing() throws Exception {
        plans(PLANS);
        user("vip005");
        VipActivity v = vip(null);
        // 6001 is the result status of a cancelled payment.
        Alipay.answer = "6001";
        v.findViewById(R.id.openVip).performClick();
        assertEquals("支付取消", tip("支付取消"));
        v.findViewById(R.id.payWechat).performClick();
        v.findViewById(R.id.openVip).performClick();
        assertEquals("微信支付不可用", tip("微信支付不可用"));
        assertFalse(UserManager.getInstance().isVip());
        assertTrue(stored("vip005").contains("\"isVip\":0"));

        // Only the local user is made VIP; the server still says 0, and the screen refuses a new
        // purchase before any payment.
        UserManager.getInstance().getUser().setIsVip(1);
        Alipay.answer = "9000";
        v.findViewById(R.id.openVip).performClick();
        assertEquals("您已经是会员了", tip("您已经是会员了"));
        assertTrue(stored("vip005").contains("\"isVip\":0"));
    }

    @Test
    public void aFailingUpdateIsRetriedThenKeptLocally() throws Exception {
        plans(PLANS);
        user("vip006");
        int[] calls = {0};
        // This handler answers every update with code 0, and calls counts how often the screen
        // tries.
        StubServer.Handler real = Stub.server.route("api/updateVip", f -> {
            calls[0]++;
            return "{\"code\":0,\"msg\":\"busy\"}";
        });
        try {
            VipActivity v = vip(null);
            Alipay.answer = "9000";
            v.findViewById(R.id.openVip).performClick();
            assertEquals("会员开通成功", AccountsTest.toast("会员开通成功"));
        } finally {
            Stub.server.route("api/updateVip", real);
        }
        // Four calls in all: the first attempt and three retries, after which the VIP is kept only
        // on the device.
        assertEquals(4, calls[0]);
        assertTrue(UserManager.getInstance().isVip());
        // The first plan is the default choice, and its type "0" is kept locally together with the
        // failure flag.
        assertEquals("0", UserManager.getInstance().getUser().getVipType());
        assertTrue(UserManager.getInstance().getUser().isOpenVipFaild());
    }

    // The feedback form

    /** The add button, and the picker answering with these files (as file: addresses). */
    static void pick(Activity a, File... files) {
        a.findViewById(R.id.addImage).performClick();
        IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, ask.intent.getAction());
        Intent answer = new Intent();
        // Needs at least one file; the first file starts the clip and any others are added after
        // it.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        answer.setClipData(clip);
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, answer);
    }

    static File shot(String name) throws Exception {
        File f = new File(App.getContext().getCacheDir(), name);
        // Each file holds text made from its name, so a test can match uploaded bytes to the
        // picked file.
        Files.write(f.toPath(), ("screenshot " + name).getBytes("UTF-8"));
        return f;
    }

    static VipFeedbackActivity form(String content, String contact) {
        VipFeedbackActivity f = Robolectric.buildActivity(VipFeedbackActivity.class).setup().get();
        ((EditText) f.findViewById(R.id.content)).setText(content);
        ((EditText) f.findViewById(R.id.contact)).setText(contact);
        return f;
    }

    static void send(Activity f) {
        // The form is submitted from the right-hand image of the top bar.
        f.findViewById(R.id.top_bar_right_image).performClick();
    }

    @Test
    public void feedbackWithTwoScreenshotsIsStoredByTheServer() throws Exception {
        user("fb0001");
        VipFeedbackActivity f = form("paid but not VIP", "qq 12345");
        pick(f, shot("a.png"), shot("b.png"));
        assertEquals(View.VISIBLE, f.findViewById(R.id.img2Layout).getVisibility());
        assertEquals(View.GONE, f.findViewById(R.id.img3Layout).getVisibility());
        send(f);
        assertEquals("提交成功", AccountsTest.toast("提交成功"));
        assertTrue(f.isFinishing());
        Map<String, String> stored = Stub.server.contacts.get(0);
        assertEquals("fb0001|paid but not VIP|qq 12345", stored.get("accountName") + "|" + stored.get("content") + "|" + stored.get("contact"));
        // imgs holds the server's object keys, comma-separated, in upload order.
        String[] keys = stored.get("imgs").split(",");
        assertEquals(2, keys.length);
        assertEquals("screenshot a.png", new String(Stub.server.objects.get(keys[0]), "UTF-8"));
        assertEquals("screenshot b.png", new String(Stub.server.objects.get(keys[1]), "UTF-8"));
    }

    @Test
    public void feedbackChecksInOrder() throws Exception {
        VipFeedbackActivity f = form("", "");
        send(f);
        // Being logged in is checked first, before the content and contact fields.
        assertEquals("您还未登录哦", Stub.dialog());
        user("fb0002");
        send(f);
        assertEquals("请输入反馈内容", Stub.dialog());
        ((EditText) f.findViewById(R.id.content)).setText("text");
        send(f);
        assertEquals("请输入联系方式", Stub.dialog());
        assertTrue(Stub.server.contacts.isEmpty());
    }

    @Test
    public void atMostThreeScreenshotsAndDeleteShiftsThem() throws Exception {
        user("fb0003");
        VipFeedbackActivity f = form("text", "contact");
        pick(f, shot("1.png"), shot("2.png"));
        // Four files are picked in all, but only three are kept, which fills the third slot.
        pick(f, shot("3.png"), shot("4.png"));
        assertEquals(View.VISIBLE, f.findViewById(R.id.img3Layout).getVisibility());
        f.findViewById(R.id.addImage).performClick();
        assertEquals("最多上传3张截图哦", Stub.dialog());
        // At the limit only the warning appears and no picker is started.
        assertNull(shadowOf(f).getNextStartedActivityForResult());
        // Removing the first shot moves the other two up, so the third slot hides and 2.png is
        // uploaded first.
        f.findViewById(R.id.deleteImg1).performClick();
        assertEquals(View.GONE, f.findViewById(R.id.img3Layout).getVisibility());
        send(f);
        assertEquals("提交成功", AccountsTest.toast("提交成功"));
        assertEquals(2, Stub.server.contacts.get(0).get("imgs").split(",").length);
        assertEquals("screenshot 2.png", new String(Stub.server.objects.get(Stub.server.contacts.get(0).get("imgs").split(",")[0]), "UTF-8"));
    }

    @Test
    public void aFailedUploadOrARefusedFormKeepsTheForm() throws Exception {
        user("fb0004");
        VipFeedbackActivity f = form("text", "contact");
        File gone = shot("gone.png");
        pick(f, gone);
        // The file is deleted after picking, so its upload fails when the form is sent.
        gone.delete();
        send(f);
        assertEquals("图片上传失败", tip("图片上传失败"));
        f.findViewById(R.id.deleteImg1).performClick();
        // A code of 0 from saveContact is a refused form, so the screen must stay open.
        StubServer.Handler real = Stub.server.route("api/saveContact", fields -> "{\"code\":0}");
        try {
            send(f);
            assertEquals("提交失败，请稍后再试", tip("提交失败，请稍后再试"));
        } finally {
            Stub.server.route("api/saveContact", real);
        }
        assertFalse(f.isFinishing());
    }
}
