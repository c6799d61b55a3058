/*
 * Runs a sign-up screen with two routes to an account: a form whose account and password are
 * checked locally and posted to a register endpoint, and a WeChat route that trades an auth code
 * for a token, fetches the WeChat profile and registers with the openid, falling back to a login
 * call when that openid is already registered. Every successful route stores the returned user
 * with the MD5 password, posts a UserEvent, may open VipActivity depending on the isBuy flag, then
 * closes the screen. One loading dialog is opened at the start of each network chain and closed by
 * whichever callback ends it. Views are fetched through a lazily built id cache, and static
 * forwarders let the anonymous callbacks reach private members.
 */
package com.smart.power.point.loginAndVip.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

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
import com.smart.power.point.loginAndVip.wechatpay.WechatLoginModel;
import com.smart.power.point.loginAndVip.wechatpay.WechatUserInfo;
import com.smart.power.point.support.Md5Util;
import com.smart.power.point.support.UserManager;
import com.smart.power.point.support.WeChatLogin;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.rxjava3.functions.Consumer;
import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

/**
 * Sign-up activity; its layout, top bar buttons and the launcher for the password-login screen are
 * all set up in initViews.
 */
public final class RegisterActivity extends BaseActivity {
    /**
     * Singleton holder for the start helper, so callers can write RegisterActivity.Companion.start
     * or the static start forwarder below.
     */
    public static final Companion Companion = new Companion();
    /**
     * Copied from the launching intent's "isBuy" extra in initViews; after any successful sign-up
     * or login, true together with a user whose isVip is 0 opens VipActivity before this screen
     * finishes.
     */
    private boolean isBuy;
    /**
     * Map from view id to the View found for it; created on first lookup and filled by
     * _$_findCachedViewById.
     */
    private HashMap viewCache;

    /**
     * Static forwarders like this one let the anonymous listener and Rx callbacks below call this
     * activity's private methods and read its private isBuy field; each passes its arguments
     * through unchanged.
     */
    public static final void access$fetchWechatAccessToken(RegisterActivity registerActivity, String str) {
        registerActivity.requestAccessToken(str);
    }

    /**
     * Arguments arrive as (openid, access token) and are passed on in that order to
     * fetchWechatUserInfo, whose parameters are declared in the same order.
     */
    public static final void access$onAccessTokenReceived(RegisterActivity registerActivity, String str, String str2) {
        registerActivity.fetchWechatUserInfo(str, str2);
    }

    public static final void access$hideLoading(RegisterActivity registerActivity) {
        registerActivity.dismissWaitingDialog();
    }

    public static final boolean access$isBuy$p(RegisterActivity registerActivity) {
        return registerActivity.isBuy;
    }

    public static final void access$loginWithPassword(RegisterActivity registerActivity, String str, String str2) {
        registerActivity.loginWithPassword(str, str2);
    }

    public static final void access$registerWechatUser(RegisterActivity registerActivity, WechatUserInfo wechatUserInfo) {
        registerActivity.registerWechatUser(wechatUserInfo);
    }

    public static final void access$showFormError(RegisterActivity registerActivity, View view, String str) {
        registerActivity.showWarningTip(view, str);
    }

    public static final void access$showWechatError(RegisterActivity registerActivity, View view, String str) {
        registerActivity.showPlainTip(view, str);
    }

    /**
     * Layout inflated for this screen; every view id looked up through the cache must exist in it,
     * or the casts that follow will fail on a null view.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_register;
    }

    @Override
    protected boolean isStatusBarDark() {
        return true;
    }

    /**
     * Wires the top bar: a back button that finishes, a right-hand text button that opens
     * LoginActivity through a result launcher, and the WeChat button hidden. The isBuy extra is
     * read last, which is fine because the listeners only read it when clicked.
     */
    @Override
    protected void initViews() {
        ((QMUITopBarLayout) _$_findCachedViewById(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RegisterActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) _$_findCachedViewById(ViewIds.topBar)).setBottomDividerAlpha(0);
        // Registered here, during setup, because androidx requires result launchers to be
        // registered before the activity reaches the STARTED state; launching later from a click
        // is allowed.
        final ActivityResultLauncher<Intent> registerForActivityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult result) {
                // Close this screen once the login screen returns RESULT_OK
                if (result.getResultCode() == RESULT_OK) {
                    RegisterActivity.this.finish();
                }
            }
        });
        // The WeChat button is set to GONE, so the wechatLogin branch of registerBtnClick can only
        // run if something makes it visible again.
        QMUIAlphaImageButton qMUIAlphaImageButton = (QMUIAlphaImageButton) _$_findCachedViewById(ViewIds.wechatLogin);
        qMUIAlphaImageButton.setVisibility(View.GONE);
        // Right-hand button labelled for password login; clicking it hands the current isBuy value
        // on to LoginActivity so the same VIP follow-up applies there.
        Button v = ((QMUITopBarLayout) _$_findCachedViewById(ViewIds.topBar)).addRightTextButton("密码登录", R.id.top_bar_right_text);
        v.setTextColor(Color.parseColor("#AEAEAE"));
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                intent.putExtra("isBuy", RegisterActivity.access$isBuy$p(RegisterActivity.this));
                registerForActivityResult.launch(intent);
            }
        });
        // Creates a WeChat API object for this context and registers the app id with the WeChat
        // client; the object itself is not kept.
        WXAPIFactory.createWXAPI(this, "", false).registerApp("");
        // Defaults to false when the screen is started without the extra.
        this.isBuy = getIntent().getBooleanExtra("isBuy", false);
    }

    // Looks up views by id and caches them
    public View _$_findCachedViewById(int i) {
        // Cache is built lazily, so the first lookup of any id creates the map.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A cached null is treated as a miss, so an id not present in the layout triggers a fresh
        // findViewById on every call instead of being remembered.
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    /**
     * Single click handler for the form; it compares the clicked view with each cached view in
     * turn and runs the first branch that matches, so every clickable view must be one of the ids
     * checked here. Views not matched are ignored.
     */
    public final void registerBtnClick(View view) {
        // The branch below flips the first password field's eye button: selected means show the
        // text in plain form, unselected means mask it.
        int i = ViewIds.passwordOp;
        int i2 = 0;
        // Each toggle flips the selected state first and then reads it back, so the icon and the
        // transformation always follow the new state; for example, an unselected button becomes
        // selected and the field switches to plain text.
        if (view.equals(_$_findCachedViewById(i))) {
            QMUIAlphaImageButton qMUIAlphaImageButton = (QMUIAlphaImageButton) _$_findCachedViewById(i);
            QMUIAlphaImageButton qMUIAlphaImageButton2 = (QMUIAlphaImageButton) _$_findCachedViewById(i);
            qMUIAlphaImageButton.setSelected(!qMUIAlphaImageButton2.isSelected());
            QMUIAlphaImageButton qMUIAlphaImageButton3 = (QMUIAlphaImageButton) _$_findCachedViewById(i);
            if (qMUIAlphaImageButton3.isSelected()) {
                ((QMUIAlphaImageButton) _$_findCachedViewById(i)).setImageResource(R.mipmap.login_password_show);
                EditText editText = (EditText) _$_findCachedViewById(ViewIds.et_password);
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) _$_findCachedViewById(i)).setImageResource(R.mipmap.login_password_hide);
                EditText editText2 = (EditText) _$_findCachedViewById(ViewIds.et_password);
                editText2.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Changing the transformation method can move the cursor, so it is put back after the
            // last character to let the user keep typing at the end.
            int i3 = ViewIds.et_password;
            ((EditText) _$_findCachedViewById(i3)).setSelection(((EditText) _$_findCachedViewById(i3)).length());
            return;
        }
        // Same show or hide toggle as above, applied to the confirm-password field and its own eye
        // button.
        int i4 = ViewIds.password1Op;
        if (view.equals(_$_findCachedViewById(i4))) {
            QMUIAlphaImageButton qMUIAlphaImageButton4 = (QMUIAlphaImageButton) _$_findCachedViewById(i4);
            QMUIAlphaImageButton qMUIAlphaImageButton5 = (QMUIAlphaImageButton) _$_findCachedViewById(i4);
            qMUIAlphaImageButton4.setSelected(!qMUIAlphaImageButton5.isSelected());
            QMUIAlphaImageButton qMUIAlphaImageButton6 = (QMUIAlphaImageButton) _$_findCachedViewById(i4);
            if (qMUIAlphaImageButton6.isSelected()) {
                ((QMUIAlphaImageButton) _$_findCachedViewById(i4)).setImageResource(R.mipmap.login_password_show);
                EditText editText3 = (EditText) _$_findCachedViewById(ViewIds.et_password1);
                editText3.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) _$_findCachedViewById(i4)).setImageResource(R.mipmap.login_password_hide);
                EditText editText4 = (EditText) _$_findCachedViewById(ViewIds.et_password1);
                editText4.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            int i5 = ViewIds.et_password1;
            ((EditText) _$_findCachedViewById(i5)).setSelection(((EditText) _$_findCachedViewById(i5)).length());
        } else if (view.equals(_$_findCachedViewById(ViewIds.registerBtn))) {
            // Register button: runs local checks and only calls the server if all pass.
            validateInput();
        } else if (view.equals(_$_findCachedViewById(ViewIds.wechatLogin))) {
            // WeChat route; it still requires the agreement box to be ticked.
            startWechatLogin();
        } else if (view.equals(_$_findCachedViewById(ViewIds.agreeLayout))) {
            // Tapping anywhere in the agreement row flips the checkbox image; its selected state
            // is what validateInput and startWechatLogin test.
            ImageView imageView = (ImageView) _$_findCachedViewById(ViewIds.agree);
            ImageView imageView2 = (ImageView) _$_findCachedViewById(ViewIds.agree);
            imageView.setSelected(!imageView2.isSelected());
            ImageView imageView3 = (ImageView) _$_findCachedViewById(ViewIds.agree);
            boolean isSelected = imageView3.isSelected();
            ((ImageView) _$_findCachedViewById(ViewIds.agree)).setImageResource(isSelected ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
        } else if (view.equals((TextView) _$_findCachedViewById(ViewIds.privacyPolicy))) {
            // i2 is 0 here, so the privacy policy opens with page type 0 and the user agreement
            // below with type 1.
            PrivacyActivity.companion.launch(this, i2);
        } else if (view.equals((TextView) _$_findCachedViewById(ViewIds.userAgreement))) {
            PrivacyActivity.companion.launch(this, 1);
        }
    }

    /**
     * Checks run in a fixed order and only the first failure is shown, as a tip anchored to the
     * agreement row: empty account, account under 6 characters, empty password, password under 6,
     * mismatched confirmation, unticked agreement. For example, account "abc12" (length 5) stops
     * at the second check without reading the passwords. Only when all pass is registerAccount
     * called with the raw account and password.
     */
    private final void validateInput() {
        // Default message for an empty account; it is overwritten for the mismatch and agreement
        // cases so one showPlainTip call can serve both.
        String str = "请输入账号";
        LinearLayout linearLayout = (LinearLayout) _$_findCachedViewById(ViewIds.agreeLayout);
        EditText editText = (EditText) _$_findCachedViewById(ViewIds.et_account);
        String obj = editText.getText().toString();
        if (obj.length() == 0) {
            showPlainTip(linearLayout, str);
        } else if (obj.length() < 6) {
            showPlainTip(linearLayout, "账号的长度不能少于6个字符");
        } else {
            EditText editText2 = (EditText) _$_findCachedViewById(ViewIds.et_password);
            String obj2 = editText2.getText().toString();
            if (obj2.length() == 0) {
                showPlainTip(linearLayout, "请输入密码");
            } else if (obj2.length() < 6) {
                showPlainTip(linearLayout, "密码的长度不能少于6个字符");
            } else {
                // The confirmation is compared exactly with the password, so any difference in
                // case or spacing counts as a mismatch.
                EditText editText3 = (EditText) _$_findCachedViewById(ViewIds.et_password1);
                if (!obj2.equals(editText3.getText().toString())) {
                    str = "密码不一致";
                } else {
                    ImageView imageView = (ImageView) _$_findCachedViewById(ViewIds.agree);
                    if (imageView.isSelected()) {
                        registerAccount(obj, obj2);
                        return;
                    }
                    str = "请阅读并勾选用户协议";
                }
                // Reached only for the mismatch or unticked-agreement cases; the successful path
                // returned earlier.
                showPlainTip(linearLayout, str);
            }
        }
    }

    /**
     * Starts the WeChat authorisation only when the agreement is ticked; failure and cancel show a
     * tip, and success passes the auth code on to the token exchange.
     */
    private final void startWechatLogin() {
        ImageView imageView = (ImageView) _$_findCachedViewById(ViewIds.agree);
        if (imageView.isSelected()) {
            // The helper is initialised right before each login so its callback is bound to this
            // activity instance.
            WeChatLogin.init(this, "");
            WeChatLogin.getInstance().login(new WeChatLogin.Callback() {
                @Override
                public void onFailure() {
                    RegisterActivity activity = RegisterActivity.this;
                    RegisterActivity.access$showWechatError(activity, (LinearLayout) activity._$_findCachedViewById(ViewIds.agreeLayout), "登录失败");
                }

                @Override
                public void onCancel() {
                    RegisterActivity activity = RegisterActivity.this;
                    RegisterActivity.access$showWechatError(activity, (LinearLayout) activity._$_findCachedViewById(ViewIds.agreeLayout), "用户取消");
                }

                @Override
                public void onSuccess(String code) {
                    RegisterActivity.access$fetchWechatAccessToken(RegisterActivity.this, code);
                }
            });
            return;
        }
        showPlainTip((LinearLayout) _$_findCachedViewById(ViewIds.agreeLayout), "请阅读并勾选用户协议");
    }

    /**
     * First network step of the WeChat route: exchanges the auth code for an openid and access
     * token with a GET request, then hands both to fetchWechatUserInfo. The loading dialog opened
     * here stays up through the later steps and is closed only by an error callback or the final
     * register or login result.
     */
    private final void requestAccessToken(String code) {
        showLoadingDialog("正在登录...");
        // The app id and secret slots are filled from fixed arguments and the code from WeChat;
        // grant_type is the authorization_code grant.
        String format = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", "", "", code);
        // RxLife ties the subscription to this activity's lifecycle so callbacks stop once the
        // activity is destroyed; a failed request closes the dialog and shows a retry tip.
        RxHttp.get(format).asClass(WechatLoginModel.class).to(RxLife.to(this)).subscribe(new Consumer<WechatLoginModel>() {
            @Override
            public final void accept(WechatLoginModel model) {
                RegisterActivity.access$onAccessTokenReceived(RegisterActivity.this, model.openid, model.access_token);
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                RegisterActivity.access$hideLoading(RegisterActivity.this);
                RegisterActivity activity = RegisterActivity.this;
                RegisterActivity.access$showWechatError(activity, (LinearLayout) activity._$_findCachedViewById(ViewIds.agreeLayout), "登录失败，请重试");
            }
        });
    }

    /**
     * Second WeChat step: fetches the profile with the token and openid; a response carrying an
     * errcode, or a request error, ends the chain with a tip, otherwise the profile goes on to
     * registerWechatUser with the dialog still showing.
     */
    private final void fetchWechatUserInfo(String openid, String accessToken) {
        // Profile language is requested as zh_CN, which affects text fields such as the nickname.
        String format = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN", accessToken, openid);
        RxHttp.get(format).asClass(WechatUserInfo.class).to(RxLife.to(this)).subscribe(new Consumer<WechatUserInfo>() {
            @Override
            public final void accept(WechatUserInfo info) {
                // A null errcode or an empty one is treated as success.
                CharSequence errcode = info.errcode;
                // A non-empty errcode means WeChat rejected the request
                if (errcode != null && errcode.length() != 0) {
                    RegisterActivity.access$hideLoading(RegisterActivity.this);
                    RegisterActivity activity = RegisterActivity.this;
                    RegisterActivity.access$showWechatError(activity, (LinearLayout) activity._$_findCachedViewById(ViewIds.agreeLayout), "登录失败，请重试");
                    return;
                }
                RegisterActivity.access$registerWechatUser(RegisterActivity.this, info);
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                RegisterActivity.access$hideLoading(RegisterActivity.this);
                RegisterActivity activity = RegisterActivity.this;
                RegisterActivity.access$showWechatError(activity, (LinearLayout) activity._$_findCachedViewById(ViewIds.agreeLayout), "登录失败，请重试");
            }
        });
    }

    /**
     * Registers a form account: shows the loading dialog, sends the MD5 of the password rather
     * than the password itself, and handles the reply. Code 200 is success; code 1 means the
     * account exists; any other code shows the server message, or a network-error text if the
     * message is empty.
     */
    private final void registerAccount(String account, String password) {
        showLoadingDialog("请稍后...");
        // Hashed once and captured, so the same value is both sent and stored on the saved user.
        final String md5 = Md5Util.md5(password);
        // Relative path; it is resolved against whatever base URL RxHttp has been set up with
        // elsewhere.
        RxHttpFormParam param = RxHttp.postForm("api/doRegister");
        param.add("appid", "YOUR_APP_ID");
        param.add("username", account);
        param.add("pwd", md5);
        // loginType 1 marks an account and password sign-up, while the WeChat route sends 2.
        param.add("loginType", "1");
        Application context = App.getContext();
        param.add("packageName", context.getPackageName());
        param.asClass(ApiModel.class).to(RxLife.to(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel model) {
                RegisterActivity.access$hideLoading(RegisterActivity.this);
                // Only code 200 counts as success; the dialog is already closed for every outcome
                // because it is hidden before this check.
                if (model.getCode() == 200) {
                    Toast toast = Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT);
                    toast.show();
                    User user = model.getObj();
                    // The saved user carries the hashed password, so later code that reads it from
                    // UserManager gets the MD5 value, not the typed text.
                    user.setPassword(md5);
                    UserManager.getInstance().saveUser(user);
                    EventBus.getDefault().post(new UserEvent());
                    // VipActivity is started before finish, so it opens on top and this screen is
                    // removed beneath it.
                    if (RegisterActivity.access$isBuy$p(RegisterActivity.this) && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                    }
                    RegisterActivity.this.finish();
                } else {
                    RegisterActivity activity = RegisterActivity.this;
                    // Code 1 gets a fixed "account already exists" message even if the server also
                    // sent one.
                    if (model.getCode() == 1) {
                        RegisterActivity.access$showFormError(activity, (LinearLayout) activity._$_findCachedViewById(ViewIds.agreeLayout), "账号已存在");
                    } else if (!TextUtils.isEmpty(model.getMsg())) {
                        RegisterActivity.access$showFormError(activity, (LinearLayout) activity._$_findCachedViewById(ViewIds.agreeLayout), model.getMsg());
                    } else {
                        RegisterActivity.access$showFormError(activity, (LinearLayout) activity._$_findCachedViewById(ViewIds.agreeLayout), "网络异常，请重试！");
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                RegisterActivity.access$hideLoading(RegisterActivity.this);
                RegisterActivity activity = RegisterActivity.this;
                RegisterActivity.access$showFormError(activity, (LinearLayout) activity._$_findCachedViewById(ViewIds.agreeLayout), "网络异常，请重试！");
            }
        });
    }

    /**
     * Logs in with an account and password, sending the MD5 of the password; the only caller is
     * the WeChat route, when the openid is already registered. It shows no dialog itself, relying
     * on the one opened by requestAccessToken, and closes it in every callback.
     */
    private final void loginWithPassword(String account, String password) {
        // For the WeChat fallback the password is the openid, so this hash equals the one sent as
        // pwd at registration.
        final String md5 = Md5Util.md5(password);
        RxHttpFormParam param = RxHttp.postForm("api/dologin");
        param.add("appid", "YOUR_APP_ID");
        param.add("username", account);
        param.add("pwd", md5);
        Application context = App.getContext();
        param.add("packageName", context.getPackageName());
        // Unlike registerAccount there is no special case for code 1; any non-200 reply shows the
        // server message or a network-error text.
        param.asClass(ApiModel.class).to(RxLife.to(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel model) {
                // Closes the dialog opened earlier in the WeChat chain before any branch runs.
                RegisterActivity.access$hideLoading(RegisterActivity.this);
                if (model.getCode() == 200) {
                    Toast toast = Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_SHORT);
                    toast.show();
                    User user = model.getObj();
                    user.setPassword(md5);
                    UserManager.getInstance().saveUser(user);
                    EventBus.getDefault().post(new UserEvent());
                    if (RegisterActivity.access$isBuy$p(RegisterActivity.this) && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                    }
                    RegisterActivity.this.finish();
                } else if (TextUtils.isEmpty(model.getMsg())) {
                    RegisterActivity activity = RegisterActivity.this;
                    RegisterActivity.access$showFormError(activity, (LinearLayout) activity._$_findCachedViewById(ViewIds.agreeLayout), "网络异常，请重试！");
                } else {
                    RegisterActivity activity = RegisterActivity.this;
                    RegisterActivity.access$showFormError(activity, (LinearLayout) activity._$_findCachedViewById(ViewIds.agreeLayout), model.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                RegisterActivity.access$hideLoading(RegisterActivity.this);
                RegisterActivity activity = RegisterActivity.this;
                RegisterActivity.access$showFormError(activity, (LinearLayout) activity._$_findCachedViewById(ViewIds.agreeLayout), "登录失败");
            }
        });
    }

    /**
     * Final WeChat step: registers the openid as username with loginType 2 and the WeChat
     * nickname. Success stores the user and finishes like the form route; code 1 switches to
     * loginWithPassword with the openid as both account and password, leaving the dialog open for
     * that call.
     */
    private final void registerWechatUser(final WechatUserInfo wechatUserInfo) {
        // Both the stored password and the pwd field are the MD5 of the openid, which is what lets
        // the code-1 fallback log in with the openid.
        final String md5 = Md5Util.md5(wechatUserInfo.openid);
        RxHttpFormParam param = RxHttp.postForm("api/doRegister");
        param.add("appid", "YOUR_APP_ID");
        param.add("username", wechatUserInfo.openid);
        param.add("pwd", md5);
        // Marks the request as a WeChat sign-up, unlike the form route's 1.
        param.add("loginType", "2");
        param.add("nickName", wechatUserInfo.nickname);
        Application context = App.getContext();
        param.add("packageName", context.getPackageName());
        param.asClass(ApiModel.class).to(RxLife.to(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel model) {
                // The dialog is hidden inside each branch instead of up front, because the code-1
                // branch must keep it open for the login call.
                if (model.getCode() == 200) {
                    RegisterActivity.access$hideLoading(RegisterActivity.this);
                    Toast toast = Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_SHORT);
                    toast.show();
                    User user = model.getObj();
                    user.setPassword(md5);
                    UserManager.getInstance().saveUser(user);
                    EventBus.getDefault().post(new UserEvent());
                    if (RegisterActivity.access$isBuy$p(RegisterActivity.this) && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                    }
                    RegisterActivity.this.finish();
                } else if (model.getCode() == 1) {
                    // The WeChat account is already registered, so log in with the openid instead
                    RegisterActivity.access$loginWithPassword(RegisterActivity.this, wechatUserInfo.openid, wechatUserInfo.openid);
                } else {
                    // Any other code ends the chain here with the server message, or a
                    // network-error text if the message is empty.
                    RegisterActivity.access$hideLoading(RegisterActivity.this);
                    RegisterActivity activity = RegisterActivity.this;
                    if (TextUtils.isEmpty(model.getMsg())) {
                        RegisterActivity.access$showFormError(activity, (LinearLayout) activity._$_findCachedViewById(ViewIds.agreeLayout), "网络异常，请重试！");
                    } else {
                        RegisterActivity.access$showFormError(activity, (LinearLayout) activity._$_findCachedViewById(ViewIds.agreeLayout), model.getMsg());
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                RegisterActivity.access$hideLoading(RegisterActivity.this);
                RegisterActivity activity = RegisterActivity.this;
                RegisterActivity.access$showFormError(activity, (LinearLayout) activity._$_findCachedViewById(ViewIds.agreeLayout), "网络异常，请重试！");
            }
        });
    }

    /**
     * Static entry point that forwards to Companion.start.
     */
    public static final void start(Context context, boolean isBuy) {
        Companion.start(context, isBuy);
    }

    /**
     * Holds the launch helper; its private constructor means the single instance is the Companion
     * field.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Opens this screen with an "isBuy" extra, which initViews reads back.
         */
        public final void start(Context context, boolean isBuy) {
            // A null context does nothing rather than throwing.
            if (context != null) {
                AnkoInternals.internalStartActivity(context, RegisterActivity.class, new Pair[]{TuplesKt.to("isBuy", Boolean.valueOf(isBuy))});
            }
        }
    }
}
