/*
 * Screen for changing the logged-in user's password. onItemBtnClick routes clicks: the three eye
 * buttons toggle masking of their password fields, and the submit button runs validateAndSubmit.
 * validateAndSubmit checks the old, new and confirm fields in order and calls update only if all
 * pass. update posts MD5 values of both passwords. On success it saves the returned user with the
 * new hashed password and closes the screen. View lookups go through R, which keeps a lazily
 * created cache of views by id.
 */
package com.smart.power.point.loginAndVip.ui;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;
import com.smart.power.point.R;
import com.smart.power.point.ViewIds;
import com.smart.power.point.base.BaseActivity;
import com.smart.power.point.loginAndVip.model.ApiModel;
import com.smart.power.point.loginAndVip.model.User;
import com.smart.power.point.support.Md5Util;
import com.smart.power.point.support.UserManager;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

/**
 * desc   : 修改密码
 */
public final class ChangePasswordActivity
extends BaseActivity {
    /**
     * Raw map from view id to View, created on first use by R.
     */
    private HashMap viewCache;

    /**
     * Stops at the first failing check and shows its tip. Old password empty, then new empty, then
     * new shorter than 6, then confirm differing. With old "abc", new "12345" and confirm "12345",
     * it stops at the length rule.
     */
    private final void validateAndSubmit() {
        EditText editText = (EditText) R(ViewIds.et_password);
        String oldPwd = editText.getText().toString();
        if(oldPwd.length() == 0)
        {
            showPlainTip((QMUITopBarLayout)R(ViewIds.topbar), "请输入旧密码");
            return;
        }
        editText = (EditText) R(ViewIds.et_password1);
        String newPwd = editText.getText().toString();
        if(newPwd.length() == 0)
        {
            showPlainTip((QMUITopBarLayout)R(ViewIds.topbar), "请输入新密码");
            return;
        }
        // Counts chars, so "12345" (5) is rejected and "123456" (6) passes.
        if(newPwd.length() < 6)
        {
            showPlainTip((QMUITopBarLayout)R(ViewIds.topbar), "新密码的长度不能少于6个字符");
            return;
        }
        editText = (EditText) R(ViewIds.et_password2);
        // Exact, case-sensitive match against the new password; "Abc123" and "abc123" differ.
        if(!editText.getText().toString().equals(newPwd))
        {
            showPlainTip((QMUITopBarLayout)R(ViewIds.topbar), "密码不一致");
            return;
        }
        update(oldPwd, newPwd);
    }

    /**
     * Caller must have validated input; this sends whatever it gets. The loading dialog shown
     * first is closed in both result handlers.
     */
    private final void update(String oldPwd, final String newPwd) {
        showLoadingDialog("请稍后...");
        // Hashed once here so the same value goes in the request and into the saved user on
        // success.
        final String md5NewPwd = Md5Util.md5(newPwd);
        RxHttpFormParam request = RxHttp.postForm("api/updatePsw");
        request.add("appid", "YOUR_APP_ID");
        // Assumes a logged-in user; getUser() is dereferenced without a check.
        request.add("username", UserManager.getInstance().getUser().getUsername());
        request.add("oldPsw", Md5Util.md5(oldPwd));
        request.add("newPsw", md5NewPwd);
        // RxLife.to(this) ties the subscription to this activity's lifecycle, so callbacks stop
        // once it is destroyed.
        request.asClass(ApiModel.class).to(RxLife.to(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                // Closed before branching so every outcome below leaves no dialog open.
                dismissWaitingDialog();
                if(apiModel.getCode() == 200)
                {
                    Toast.makeText(ChangePasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                    // The returned user is stored with the new hash in place of its password, so
                    // later reads from UserManager see the changed credential.
                    User user = apiModel.getObj();
                    user.setPassword(md5NewPwd);
                    UserManager.getInstance().saveUser(user);
                    // Screen closes only on code 200; other codes keep it open with a tip.
                    finish();
                    return;
                }
                // A non-200 reply with an empty or null message gets the generic network tip
                // instead.
                if(TextUtils.isEmpty(apiModel.getMsg()))
                {
                    showWarningTip((QMUITopBarLayout)R(ViewIds.topbar), "网络异常，请重试！");
                    return;
                }
                showWarningTip((QMUITopBarLayout)R(ViewIds.topbar), apiModel.getMsg());
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                // Transport or parse errors land here with one fixed failure tip, whatever the
                // cause.
                dismissWaitingDialog();
                showWarningTip((QMUITopBarLayout)R(ViewIds.topbar), "密码修改失败");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_change_password;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout)R(ViewIds.topbar)).setTitle("修改密码");
        ((QMUITopBarLayout)R(ViewIds.topbar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });
        ((QMUITopBarLayout)R(ViewIds.topbar)).setBottomDividerAlpha(0);
    }

    /**
     * Looks up a view once and caches it by boxed id. A null result from findViewById is also
     * stored, but get() then returns null again, so that id is looked up anew on each call.
     */
    public View R(int i) {
        if(viewCache == null)
        {
            viewCache = new HashMap();
        }
        View v = (View) viewCache.get(i);
        if(v == null)
        {
            v = findViewById(i);
            viewCache.put(i, v);
        }
        return v;
    }

    /**
     * Each eye button flips its own selected state and swaps its field between plain and masked
     * text. textId records which field changed so the shared last step can move its cursor.
     */
    public final void onItemBtnClick(View v) {
        int textId = 0;
        ImageButton imageButton;
        // Compared by equals against the cached view, so only the exact instance from R matches.
        if(v.equals((QMUIAlphaImageButton)R(ViewIds.passwordOp)))
        {
            imageButton = (QMUIAlphaImageButton)R(ViewIds.passwordOp);
            imageButton = (QMUIAlphaImageButton)R(ViewIds.passwordOp);
            imageButton.setSelected( !imageButton.isSelected());
            imageButton = (QMUIAlphaImageButton)R(ViewIds.passwordOp);
            EditText editText;
            // Selected means visible: show icon and plain text; unselected restores the hide icon
            // and masking.
            if(imageButton.isSelected())
            {
                ((QMUIAlphaImageButton)R(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_show);
                editText = (EditText) R(ViewIds.et_password);
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                textId = ViewIds.et_password;
            }
            else
            {
                ((QMUIAlphaImageButton)R(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_hide);
                editText = (EditText) R(ViewIds.et_password);
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                textId = ViewIds.et_password;
            }
        }
        else if(v.equals((QMUIAlphaImageButton)R(ViewIds.password1Op)))
        {
            imageButton = (QMUIAlphaImageButton)R(ViewIds.password1Op);
            imageButton = (QMUIAlphaImageButton)R(ViewIds.password1Op);
            imageButton.setSelected( !imageButton.isSelected());
            imageButton = (QMUIAlphaImageButton)R(ViewIds.password1Op);
            EditText editText;
            if(imageButton.isSelected())
            {
                ((QMUIAlphaImageButton)R(ViewIds.password1Op)).setImageResource(R.mipmap.login_password_show);
                editText = (EditText) R(ViewIds.et_password1);
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                textId = ViewIds.et_password1;
            }
            else
            {
                ((QMUIAlphaImageButton)R(ViewIds.password1Op)).setImageResource(R.mipmap.login_password_hide);
                editText = (EditText) R(ViewIds.et_password1);
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                textId = ViewIds.et_password1;
            }
        }
        else if(v.equals((QMUIAlphaImageButton)R(ViewIds.password2Op)))
        {
            imageButton = (QMUIAlphaImageButton)R(ViewIds.password2Op);
            imageButton = (QMUIAlphaImageButton)R(ViewIds.password2Op);
            imageButton.setSelected( !imageButton.isSelected());
            imageButton = (QMUIAlphaImageButton)R(ViewIds.password2Op);
            EditText editText;
            if(imageButton.isSelected())
            {
                ((QMUIAlphaImageButton)R(ViewIds.password2Op)).setImageResource(R.mipmap.login_password_show);
                editText = (EditText) R(ViewIds.et_password2);
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                textId = ViewIds.et_password2;
            }
            else
            {
                ((QMUIAlphaImageButton)R(ViewIds.password2Op)).setImageResource(R.mipmap.login_password_hide);
                editText = (EditText) R(ViewIds.et_password2);
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                textId = ViewIds.et_password2;
            }
        }
        else
        {
            // Any click matching no eye button reaches here; only the submit button acts, and all
            // others do nothing.
            if(v.equals((QMUIAlphaImageButton)R(ViewIds.btn_submit)))
            {
                validateAndSubmit();
            }
            // Returning here skips the cursor step, which would otherwise run with textId still 0.
            return;
        }
        ((EditText) R(textId)).setSelection(((EditText) R(textId)).length());
    }
}
