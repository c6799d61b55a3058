/*
 * Runs a login screen that reads an account and a password and requires the agreement checkbox to
 * be ticked. It then posts the account and the MD5 hash of the password as a form to the login
 * endpoint. On success it stores the returned user, broadcasts a UserEvent and closes with
 * RESULT_OK. Clicks from several views go through loginBtnClick, which also toggles password
 * visibility and the agreement checkbox and opens the privacy or agreement pages. Views are
 * fetched through findView, which caches them by id, and the isBuy intent extra read in initViews
 * decides whether a non-VIP user is sent on to VipActivity after login.
 */
package com.smart.power.point.loginAndVip.ui;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;
import com.smart.power.point.App;
import com.smart.power.point.R;
import com.smart.power.point.ViewIds;
import com.smart.power.point.activity.PrivacyActivity;
import com.smart.power.point.base.BaseActivity;
import com.smart.power.point.loginAndVip.model.ApiModel;
import com.smart.power.point.loginAndVip.model.User;
import com.smart.power.point.loginAndVip.model.UserEvent;
import com.smart.power.point.support.Md5Util;
import com.smart.power.point.support.UserManager;

import io.reactivex.rxjava3.functions.Consumer;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;

public final class LoginActivity extends BaseActivity {
    /**
     * Maps a boxed Integer view id to the View found for it; findView creates it on first use, so
     * it is null until then.
     */
    private HashMap viewCache;

    /**
     * True only when the launching intent carried isBuy=true; it is read once in initViews and
     * checked after a successful login.
     */
    private boolean buyRequested;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_login;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findView(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back,
                        R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LoginActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) findView(ViewIds.topBar)).setBottomDividerAlpha(0);
        // A missing extra gives false, so a plain login never opens VipActivity.
        this.buyRequested = this.getIntent().getBooleanExtra("isBuy", false);
    }

    /**
     * Checks run in order: account non-empty, password non-empty, agreement ticked. The first
     * failure shows its tip and returns without a request. The agreement state is the selected
     * flag of the agree ImageView, which loginBtnClick toggles.
     */
    private void checkInputAndLogin() {
        EditText etPhone = (EditText) this.findView(ViewIds.et_account);
        String phoneNum = etPhone.getText().toString();
        if (phoneNum.length() == 0) {
            this.showPlainTip((LinearLayout) this.findView(ViewIds.agreeLayout), "请输入账号");
        } else {
            EditText etCode = (EditText) this.findView(ViewIds.et_password);
            String code = etCode.getText().toString();
            if (code.length() == 0) {
                this.showPlainTip((LinearLayout) this.findView(ViewIds.agreeLayout), "请输入密码");
            } else {
                ImageView checkbox = (ImageView) this.findView(ViewIds.agree);
                if (checkbox.isSelected()) {
                    this.doLogin(phoneNum, code);
                } else {
                    this.showPlainTip((LinearLayout) this.findView(ViewIds.agreeLayout), "请阅读并勾选用户协议");
                }
            }
        }
    }

    private void doLogin(String mobile, String code) {
        this.showLoadingDialog("正在登录...");
        // Only this hash leaves the device, in the pwd field; the same hash is later stored on the
        // user.
        String pwdMd5 = Md5Util.md5(code);
        RxHttp.postForm("api/dologin")
                .add("appid", "YOUR_APP_ID")
                .add("username", mobile)
                .add("pwd", pwdMd5)
                .add("packageName", App.getContext().getPackageName())
                .asClass(ApiModel.class)
                .to(RxLife.to(this))
                .subscribe(new Consumer<ApiModel>() {
                    @Override
                    public final void accept(ApiModel apiModel) {
                        // The dialog is dismissed first in both the success and error paths, so it
                        // never outlives the request.
                        dismissWaitingDialog();
                        if (apiModel.getCode() == 200) {
                            Toast loginTip = Toast.makeText(LoginActivity.this,
                                    "登录成功", Toast.LENGTH_SHORT);
                            loginTip.show();

                            User user = apiModel.getObj();
                            // The stored user keeps the hashed password, as sent to the server
                            user.setPassword(pwdMd5);
                            UserManager.getInstance().saveUser(user);
                            EventBus.getDefault().post(new UserEvent());
                            // VipActivity is opened only for a login started from a purchase by a
                            // user whose isVip is 0; VIP users just finish.
                            if (buyRequested && user.getIsVip() == 0) {
                                AnkoInternals.internalStartActivity(LoginActivity.this,
                                        VipActivity.class, new Pair[0]);
                            }
                            // The result is set before finish so the caller receives RESULT_OK.
                            LoginActivity.this.setResult(RESULT_OK);
                            LoginActivity.this.finish();
                        } else if (TextUtils.isEmpty(apiModel.getMsg())) {
                            LoginActivity.this.showWarningTip((LinearLayout) LoginActivity.this.findView(ViewIds.agreeLayout), "网络异常，请重试！");
                        } else {
                            LoginActivity.this.showWarningTip((LinearLayout) LoginActivity.this.findView(ViewIds.agreeLayout), apiModel.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable throwable) {
                        // Request or parse failures land here rather than in the success consumer,
                        // and show a generic failure tip.
                        dismissWaitingDialog();
                        LoginActivity.this.showWarningTip((LinearLayout) LoginActivity.this.findView(ViewIds.agreeLayout), "登录失败");
                    }
                });
    }

    /**
     * Dispatches by comparing the clicked view with each cached view in turn; a view that matches
     * none of them is ignored.
     */
    public final void loginBtnClick(View v) {
        if (Intrinsics.areEqual(v, (QMUIAlphaImageButton) this.findView(ViewIds.passwordOp))) {
            QMUIAlphaImageButton passwordImg = (QMUIAlphaImageButton) this.findView(ViewIds.passwordOp);
            QMUIAlphaImageButton passwordImg1 = (QMUIAlphaImageButton) this.findView(ViewIds.passwordOp);
            // The eye button's selected flag is the source of truth: selected means the password
            // is shown as plain text. After either branch the cursor is moved to the end of the
            // password, since changing the transformation method would otherwise leave it
            // elsewhere.
            passwordImg.setSelected(!passwordImg1.isSelected());
            QMUIAlphaImageButton passwordImg2 = (QMUIAlphaImageButton) this.findView(ViewIds.passwordOp);
            if (passwordImg2.isSelected()) {
                ((QMUIAlphaImageButton) this.findView(ViewIds.passwordOp)).setImageResource(
                		R.mipmap.login_password_show);
                EditText etCode = (EditText) this.findView(ViewIds.et_password);
                etCode.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) this.findView(ViewIds.passwordOp)).setImageResource(
                		R.mipmap.login_password_hide);
                EditText etCode = (EditText) this.findView(ViewIds.et_password);
                etCode.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            ((EditText) this.findView(ViewIds.et_password)).setSelection(((EditText) this.findView(ViewIds.et_password)).length());
        } else if (Intrinsics.areEqual(v, (QMUIAlphaImageButton) this.findView(ViewIds.login))) {
            this.checkInputAndLogin();
        } else if (Intrinsics.areEqual(v, (LinearLayout) this.findView(ViewIds.agreeLayout))) {
            ImageView agree = (ImageView) this.findView(ViewIds.agree);
            ImageView agree1 = (ImageView) this.findView(ViewIds.agree);
            // Flips the checkbox's selected flag, which checkInputAndLogin reads, and swaps its
            // image to match.
            agree.setSelected(!agree1.isSelected());
            ImageView agree2 = (ImageView) this.findView(ViewIds.agree);
            boolean selected = agree2.isSelected();
            ((ImageView) this.findView(ViewIds.agree)).setImageResource(
                    selected ? R.mipmap.login_checkbox_sel :
                            R.mipmap.login_checkbox_nor);
        } else if (Intrinsics.areEqual(v, (TextView) this.findView(ViewIds.privacyPolicy))) {
            // The privacy policy link passes 0 to launch and the user agreement link passes 1.
            PrivacyActivity.companion.launch(
                    this, 0);
        } else if (Intrinsics.areEqual(v, (TextView) this.findView(ViewIds.userAgreement))) {
            PrivacyActivity.companion.launch(
                    this, 1);
        }
    }

    // Looks up a view by id, caching the result
    public View findView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View v = (View)this.viewCache.get(Integer.valueOf(id));
        // A null from findViewById is stored too, but a later get still returns null, so the
        // lookup is simply retried on the next call.
        if (v == null) {
            v = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), v);
        }

        return v;
    }

    @Override
    protected boolean isStatusBarDark() {
        return true;
    }
}
