/*
 * Robolectric tests that drive the account screens through their real views. Each one types into
 * fields, clicks buttons, then checks the toast, the tip dialog, the next started activity or the
 * saved user. The helpers set up each case either on the server side, where account posts a
 * registration directly, or on the device side, where signedIn saves a user without asking the
 * server. A test can therefore make the two agree or, as in the stale-password case, disagree. The
 * first tests follow the successful flows. The later ones check that each form reports its
 * problems in a fixed order and that server refusals leave the saved user as it was.
 */
package com.smart.power.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.smart.power.point.activity.LauncherActivity;
import com.smart.power.point.activity.MainActivity;
import com.smart.power.point.adapter.MineMenuAdapter;
import com.smart.power.point.ads.AdManager;
import com.smart.power.point.loginAndVip.model.User;
import com.smart.power.point.loginAndVip.model.UserEvent;
import com.smart.power.point.loginAndVip.ui.ChangePasswordActivity;
import com.smart.power.point.loginAndVip.ui.LoginActivity;
import com.smart.power.point.loginAndVip.ui.RegisterActivity;
import com.smart.power.point.loginAndVip.ui.UserActivity;
import com.smart.power.point.loginAndVip.ui.VipActivity;
import com.smart.power.point.support.Md5Util;
import com.smart.power.point.support.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account flows and rules through the app's screens against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends Stub.ServerTest {

    /**
     * Sets the text directly, as if typed; the cast fails if the id is not an EditText on that
     * screen.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the toast; null if it never comes. */
    static String toast(String expected) throws Exception {
        // Only the latest toast is compared, so the wait ends once the most recent toast has
        // exactly the expected text.
        return Stub.until(() -> expected.equals(ShadowToast.getTextOfLatestToast()) ? expected : null);
    }

    /** The menu's row at a position, scrolled into view. */
    static android.view.View item(RecyclerView menu, int position) {
        menu.scrollToPosition(position);
        // Idling the main looper lets the scroll lay out and bind the row; without it the view
        // holder can still be null and the next line throws.
        shadowOf(Looper.getMainLooper()).idle();
        return menu.findViewHolderForAdapterPosition(position).itemView;
    }

    /** An account made on the server (as by another device); returns the name. */
    static String account(String name, String pwd) throws Exception {
        // The form is joined without URL encoding, so the names and passwords passed here are
        // letters and digits. The password goes as its MD5 hash, and returning the name lets a
        // test write signedIn(account(name, pwd), pwd).
        Stub.post("api/doRegister", "username=" + name + "&pwd=" + Md5Util.md5(pwd) + "&loginType=1");
        return name;
    }

    /** Signed in as an earlier login left it. */
    static void signedIn(String name, String pwd) {
        // Only the local saved user is written, with no server call, so its hash can differ from
        // the server's. deleteWithAStalePasswordIsRefusedAndKeepsTheUser relies on that.
        User user = new User();
        user.setUsername(name);
        user.setLoginType("1");
        user.setPassword(Md5Util.md5(pwd));
        UserManager.getInstance().saveUser(user);
    }

    /** The user centre's delete, its warning confirmed. */
    static UserActivity delete() {
        UserActivity u = Robolectric.buildActivity(UserActivity.class).setup().get();
        u.findViewById(R.id.deleteAccount).performClick();
        // The latest dialog is the warning the delete click opened; its action is clicked by
        // label, and the test fails if no view carries it.
        assertTrue(Stub.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "注销"));
        return u;
    }

    /** Registers through the register screen: the form filled, the agreement ticked, sent. */
    static RegisterActivity register(String name, String pwd, boolean isBuy) {
        // isBuy rides on the start intent; with true, a successful register goes on to
        // VipActivity, as the register test checks.
        Intent intent = new Intent(App.getContext(), RegisterActivity.class).putExtra("isBuy", isBuy);
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        type(r, R.id.et_account, name);
        type(r, R.id.et_password, pwd);
        type(r, R.id.et_password1, pwd);
        // The agreement is ticked before sending because it is the last of the form's checks, as
        // registerChecksInOrder shows.
        r.findViewById(R.id.agreeLayout).performClick();
        r.findViewById(R.id.registerBtn).performClick();
        return r;
    }

    @Test
    public void mineTabShowsSignInStateAndOpensItsEntries() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("登录/注册", text(main, R.id.tv_personal));
        main.findViewById(R.id.tv_personal).performClick();
        // Each getBooleanExtra default is the opposite of the expected value, so a missing extra
        // fails the check.
        assertEquals(false, shadowOf(main).getNextStartedActivity().getBooleanExtra("isBuy", true));
        main.findViewById(R.id.iv_vip).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("isBuy", false));
        RecyclerView menu = main.findViewById(R.id.recycler_mine);
        // Index 0 stays empty because the loop starts at 1; positions 3 and 4 both open
        // PrivacyActivity and differ only in the type extra.
        String[] opens = {"", "FeedbackActivity", "AboutUsActivity", "PrivacyActivity", "PrivacyActivity"};
        for (int i = 1; i < 5; i++) { // 0 is the name's own path above
            item(menu, i).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals("com.smart.power.point.activity." + opens[i], next.getComponent().getClassName());
            // For i = 1 and 2 no type is sent, so the default -1 comes back; i = 3 gives 0 and i =
            // 4 gives 1.
            assertEquals(i < 3 ? -1 : i - 3, next.getIntExtra("type", -1));
        }
        // Position 5 toggles the setting read by AdManager.isAdNoticeOpen. The first click turns
        // it off and swaps that row's icon in the adapter data, and the second turns it back on.
        item(menu, 5).performClick();
        assertEquals("个性化推荐已关闭", ShadowToast.getTextOfLatestToast());
        assertTrue(!AdManager.isAdNoticeOpen());
        assertEquals(R.mipmap.icon_set_notice_close, ((MineMenuAdapter) menu.getAdapter()).getData().get(5).intValue());
        item(menu, 5).performClick();
        assertEquals("个性化推荐已开启", ShadowToast.getTextOfLatestToast());
        User wechat = new User();
        wechat.setLoginType("2");
        wechat.setNickName("微信用户");
        // A user with loginType 2 and only a nickname is saved. The UserEvent post then makes the
        // already open main screen show that name without being rebuilt.
        UserManager.getInstance().saveUser(wechat);
        EventBus.getDefault().post(new UserEvent());
        assertEquals("微信用户", text(main, R.id.tv_personal));
        main.findViewById(R.id.tv_personal).performClick();
        assertEquals(UserActivity.class.getName(), Stub.next(main));
        UserActivity u = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertEquals("微信用户", text(u, R.id.username));
        assertEquals(8, u.findViewById(R.id.changePassword).getVisibility()); // no password to change
    }

    @Test
    public void registerCreatesTheAccountSignsInAndShowsTheNameThenOffersVip() throws Exception {
        // main is built first so the test can check that the sign-in reaches a screen that was
        // already open.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        r.findViewById(R.id.top_bar_right_text).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(r).getNextStartedActivityForResult().intent.getComponent().getClassName());
        r.findViewById(R.id.userAgreement).performClick();
        assertEquals(1, shadowOf(r).getNextStartedActivity().getIntExtra("type", -1));
        r = register("reg001", "secret1", true);
        assertEquals("注册成功", toast("注册成功"));
        assertEquals("reg001", UserManager.getInstance().getUser().getUsername());
        assertEquals("reg001", text(main, R.id.tv_personal));
        // With isBuy true the register screen moves on to VipActivity and finishes itself.
        assertEquals(VipActivity.class.getName(), Stub.next(r));
        assertTrue(r.isFinishing());
    }

    @Test
    public void loginWithTheRightPasswordSignsInAndClosesBothScreens() throws Exception {
        account("login01", "secret1");
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        r.findViewById(R.id.top_bar_right_text).performClick();
        Intent intent = shadowOf(r).getNextStartedActivityForResult().intent;
        // The login screen gets the exact intent the register screen started, so its result can be
        // routed back below.
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(l, R.id.et_account, "login01");
        type(l, R.id.et_password, "secret1");
        l.findViewById(R.id.passwordOp).performClick();
        // One click on passwordOp switches the password field to shown text.
        assertTrue(((EditText) l.findViewById(R.id.et_password)).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        l.findViewById(R.id.agreeLayout).performClick();
        l.findViewById(R.id.login).performClick();
        assertEquals("登录成功", toast("登录成功"));
        assertEquals("login01", UserManager.getInstance().getUser().getUsername());
        assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
        assertTrue(l.isFinishing());
        // Passing the login's RESULT_OK back to the register screen is what closes it.
        shadowOf(r).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(r.isFinishing());
    }

    @Test
    public void userCentreShowsTheAccountRenewsAndLogsOut() throws Exception {
        signedIn(account("user01", "secret1"), "secret1");
        UserActivity u = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertEquals("user01", text(u, R.id.username));
        assertEquals("未开通会员", text(u, R.id.vipState));
        u.findViewById(R.id.changePassword).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), Stub.next(u));
        u.findViewById(R.id.continueVip).performClick();
        Intent vip = shadowOf(u).getNextStartedActivityForResult().intent;
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        // A purchase is simulated by editing the saved user, then returning RESULT_OK to the user
        // centre. The screen rereads the user and shows the labels for vipType 0.
        User bought = UserManager.getInstance().getUser();
        bought.setIsVip(1);
        bought.setVipType("0");
        UserManager.getInstance().saveUser(bought);
        shadowOf(u).receiveResult(vip, Activity.RESULT_OK, null);
        assertEquals("永久会员", text(u, R.id.vipType));
        assertEquals("长期", text(u, R.id.vipAvailableDays));
        u.findViewById(R.id.logout).performClick();
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertNull(UserManager.getInstance().getUser());
    }

    @Test
    public void deleteAfterTheWarningRemovesTheAccountAndSignsOut() throws Exception {
        signedIn(account("del001", "secret1"), "secret1");
        UserActivity u = delete();
        assertEquals("注销成功", toast("注销成功"));
        assertNull(UserManager.getInstance().getUser());
        assertTrue(u.isFinishing());
        // The old credentials now get code 0 from dologin, while the change-password test gets
        // code 200 for accepted ones, so the server no longer has the account.
        assertTrue(Stub.post("api/dologin", "username=del001&pwd=" + Md5Util.md5("secret1")).contains("\"code\":0"));
    }

    @Test
    public void changePasswordKeepsTheNewHashAndTheServerTakesIt() throws Exception {
        signedIn(account("pwd001", "secret1"), "secret1");
        ChangePasswordActivity c = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(c, R.id.et_password, "secret1");
        type(c, R.id.et_password1, "secret2");
        type(c, R.id.et_password2, "secret2");
        c.findViewById(R.id.btn_submit).performClick();
        assertEquals("密码修改成功", toast("密码修改成功"));
        // Both the local copy and the server must hold the new hash: the saved password is the MD5
        // of secret2, and a login with it gets code 200.
        assertEquals(Md5Util.md5("secret2"), UserManager.getInstance().getUser().getPassword());
        assertTrue(Stub.post("api/dologin", "username=pwd001&pwd=" + Md5Util.md5("secret2")).contains("\"code\":200"));
    }

    @Test
    public void theSignedInUserSurvivesARestart() throws Exception {
        signedIn("keep01", "secret1");
        // The field is looked up by its name, instance, and cleared. After that, getUser can only
        // return what saveUser persisted.
        java.lang.reflect.Field instance = UserManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // a new process: nothing in memory
        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertEquals("keep01", UserManager.getInstance().getUser().getUsername());
    }

    // The rules: the form checks in order, a taken account, a wrong password, a refused delete.

    /** Clicks the button and returns the tip it shows. */
    static String tip(Activity a, int button) {
        // The tip is read straight after the click with no waiting, so this suits checks the
        // screen makes before any server call.
        a.findViewById(button).performClick();
        return Stub.dialog();
    }

    /** The tip shown once the server has answered (the loading dialog gone). */
    static String tipAfter(String loading) throws Exception {
        // Polls while the dialog still shows the loading text and returns the first other text;
        // each caller passes its own screen's loading text.
        return Stub.until(() -> Stub.dialog().equals(loading) ? null : Stub.dialog());
    }

    @Test
    public void registerChecksInOrder() {
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each step fixes only the field the last tip named, so the next tip proves the order:
        // account, its length, password, its length, match, agreement.
        assertEquals("请输入账号", tip(r, R.id.registerBtn));
        type(r, R.id.et_account, "abcde");
        // abcde has 5 characters and is refused; abcdef has 6 and passes, so 6 is the least
        // accepted.
        assertEquals("账号的长度不能少于6个字符", tip(r, R.id.registerBtn));
        type(r, R.id.et_account, "abcdef");
        assertEquals("请输入密码", tip(r, R.id.registerBtn));
        type(r, R.id.et_password, "12345");
        assertEquals("密码的长度不能少于6个字符", tip(r, R.id.registerBtn));
        type(r, R.id.et_password, "123456");
        type(r, R.id.et_password1, "123457");
        assertEquals("密码不一致", tip(r, R.id.registerBtn));
        type(r, R.id.et_password1, "123456");
        assertEquals("请阅读并勾选用户协议", tip(r, R.id.registerBtn));
    }

    @Test
    public void aTakenAccountIsRefused() throws Exception {
        account("taken1", "secret1");
        // The helper sends a different password, so only the name clash can cause the refusal.
        register("taken1", "other12", false);
        assertEquals("账号已存在", tipAfter("请稍后..."));
        assertNull(UserManager.getInstance().getUser());
    }

    @Test
    public void loginChecksInOrderThenAWrongPasswordShowsTheServersMessage() throws Exception {
        account("wrong1", "secret1");
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("请输入账号", tip(l, R.id.login));
        type(l, R.id.et_account, "wrong1");
        assertEquals("请输入密码", tip(l, R.id.login));
        // secret2 is not the password wrong1 was registered with, so once the agreement is ticked
        // the server refuses it.
        type(l, R.id.et_password, "secret2");
        assertEquals("请阅读并勾选用户协议", tip(l, R.id.login));
        l.findViewById(R.id.agreeLayout).performClick();
        l.findViewById(R.id.login).performClick();
        assertEquals("账号或密码错误", tipAfter("正在登录..."));
        assertNull(UserManager.getInstance().getUser());
    }

    @Test
    public void changePasswordChecksInOrderThenAWrongOldPasswordIsRefused() throws Exception {
        account("chpw01", "secret1");
        signedIn("chpw01", "secret1");
        ChangePasswordActivity c = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        assertEquals("请输入旧密码", tip(c, R.id.btn_submit));
        // Locally the old password is only checked for being filled in; secret9 passes those
        // checks and is refused by the server later.
        type(c, R.id.et_password, "secret9");
        assertEquals("请输入新密码", tip(c, R.id.btn_submit));
        // new12 has 5 characters and is refused; new123 has 6 and passes.
        type(c, R.id.et_password1, "new12");
        assertEquals("新密码的长度不能少于6个字符", tip(c, R.id.btn_submit));
        type(c, R.id.et_password1, "new123");
        type(c, R.id.et_password2, "new124");
        assertEquals("密码不一致", tip(c, R.id.btn_submit));
        type(c, R.id.et_password2, "new123");
        c.findViewById(R.id.btn_submit).performClick();
        assertEquals("旧密码错误", tipAfter("请稍后..."));
        assertEquals(Md5Util.md5("secret1"), UserManager.getInstance().getUser().getPassword());
    }

    @Test
    public void deleteWithAStalePasswordIsRefusedAndKeepsTheUser() throws Exception {
        account("stale1", "secret1");
        // The saved user holds the hash of changed while the server holds that of secret1, so the
        // delete sent for this user is refused.
        signedIn("stale1", "changed");
        delete();
        assertEquals("注销失败，请重试", tipAfter(""));
        assertEquals("stale1", UserManager.getInstance().getUser().getUsername());
        // The account still logs in with its real password, so the refused delete removed nothing
        // on the server.
        assertTrue(Stub.post("api/dologin", "username=stale1&pwd=" + Md5Util.md5("secret1")).contains("\"code\":200"));
    }
}
