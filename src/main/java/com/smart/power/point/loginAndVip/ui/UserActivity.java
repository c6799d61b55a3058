/*
 * Shows the signed-in user's profile and membership status and handles the profile screen's
 * buttons: change password, buy or renew membership, sign out and delete the account. initViews
 * sets up the top bar and registers the result launcher for the membership screen, then calls
 * refreshUserInfo and refreshVipState, which both read the current User from the UserManager
 * singleton. userBtnClick routes each click by comparing the clicked view with cached views.
 * Account deletion goes through a confirmation dialog before the form is posted. Sign-out and a
 * successful deletion both clear the session, post a UserEvent on the default EventBus and close
 * the screen.
 */
package com.smart.power.point.loginAndVip.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.rxjava.rxlife.RxLife;
import com.smart.power.point.R;
import com.smart.power.point.ViewIds;
import com.smart.power.point.base.BaseActivity;
import com.smart.power.point.loginAndVip.model.AdConfigModel;
import com.smart.power.point.loginAndVip.model.User;
import com.smart.power.point.loginAndVip.model.UserEvent;
import com.smart.power.point.support.UserManager;
import com.smart.power.point.support.VipTypes;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class UserActivity extends BaseActivity {
    /**
     * Lazily created map from view id to the looked-up view; only findCachedView reads or fills
     * it.
     */
    private HashMap viewCache;

    /**
     * Set in initViews and null until then, which is why userBtnClick checks it before launching.
     */
    private ActivityResultLauncher<Intent> vipLauncher;

    /**
     * Posts the current user's username, app id and password as a form to the deletion endpoint
     * and treats response code 200 as success. Any other code or a request error shows a failure
     * tip on the top bar and keeps the screen open.
     */
    private final void deleteAccount() {
        // The loading dialog opened here is closed by dismissWaitingDialog on both the success
        // path and the error path.
        showLoadingDialog("");
        RxHttpFormParam req = RxHttp.postForm("api/delAccount");
        req.add("username", UserManager.getInstance().getUser().getUsername());
        req.add("appid", "YOUR_APP_ID");
        req.add("password", UserManager.getInstance().getUser().getPassword());
        // RxLife.to(this) ties the subscription to this activity's lifecycle, so the callbacks are
        // not delivered after the activity is destroyed.
        req.asClass(AdConfigModel.class).to(RxLife.to(this)).subscribe(new Consumer<AdConfigModel>() {
            @Override
            public final void accept(AdConfigModel apiModel) {
                dismissWaitingDialog();
                if (apiModel.getCode() == 200) {
                    // The session is cleared before the UserEvent is posted, so a subscriber that
                    // reads UserManager while handling the event already sees no user.
                    UserManager.getInstance().logout();
                    EventBus.getDefault().post(new UserEvent());
                    Toast toast = Toast.makeText(UserActivity.this, "注销成功", Toast.LENGTH_SHORT);
                    toast.show();
                    UserActivity.this.finish();
                } else {
                    showPlainTip((QMUITopBarLayout) findCachedView(ViewIds.topBar), "注销失败，请重试");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                dismissWaitingDialog();
                showPlainTip((QMUITopBarLayout) findCachedView(ViewIds.topBar), "注销失败，请重试");
            }
        });
    }

    /**
     * The cancel action only dismisses the dialog. The confirm action dismisses it first and then
     * starts deleteAccount, so the loading dialog does not appear over this one.
     */
    private final void showDeleteAccountDialog() {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(baseActivity);
        builder.setTitle("1.注销账号不是退出登录，注销后不可恢复。\n2.当您选择注销账号时，您的所有私有数据包括会员权益、将被不可恢复\n3.因您注销账号造成的会员权益损失，由用户个人承担。").addAction("取消", DismissDialogListener.INSTANCE).addAction("注销", new QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                deleteAccount();
            }
        }).show();
    }

    /**
     * Login type "1" shows the username and offers password change; any other type shows the
     * nickname and hides the password row.
     */
    private final void refreshUserInfo() {
        UserManager instance = UserManager.getInstance();
        User user = instance.getUser();
        int visibility;
        RelativeLayout relativeLayout;
        // The login type is compared as a string, so null or any value other than "1" takes the
        // else branch.
        if (Intrinsics.areEqual("1", user.getLoginType())) {
            TextView username = (TextView) findCachedView(ViewIds.username);
            username.setText(user.getUsername());
            TextView nick = (TextView) findCachedView(ViewIds.nick);
            nick.setText(user.getUsername());
            relativeLayout = (RelativeLayout) findCachedView(ViewIds.changePassword);
            visibility = View.VISIBLE;
        } else {
            TextView username2 = (TextView) findCachedView(ViewIds.username);
            username2.setText(user.getNickName());
            TextView nick2 = (TextView) findCachedView(ViewIds.nick);
            nick2.setText(user.getNickName());
            relativeLayout = (RelativeLayout) findCachedView(ViewIds.changePassword);
            visibility = View.GONE;
        }
        // Both branches fill the same two text views, so only the password row's visibility
        // differs between them.
        relativeLayout.setVisibility(visibility);
    }

    /**
     * Members get the renew button hidden, the type name from VipTypes and a days value chosen by
     * type. Non-members see the renew button, the regular-user label and 0 days.
     */
    private final void refreshVipState() {
        UserManager instance = UserManager.getInstance();
        User user = instance.getUser();
        UserManager instance2 = UserManager.getInstance();
        if (instance2.isVip()) {
            TextView continueVip = (TextView) findCachedView(ViewIds.continueVip);
            continueVip.setVisibility(View.GONE);
            TextView vipState = (TextView) findCachedView(ViewIds.vipState);
            vipState.setText("已开通会员");
            TextView vipType = (TextView) findCachedView(ViewIds.vipType);
            vipType.setText(VipTypes.getVipName(user.getVipType()));
            // Example: vipType "0" sets the days text to the long-term label without touching
            // limitDayLayout. vipType "2" with vipDay "30" shows the row with "30", while an empty
            // vipDay hides the row.
            if (Intrinsics.areEqual("0", user.getVipType())) {
                TextView vipAvailableDays = (TextView) findCachedView(ViewIds.vipAvailableDays);
                vipAvailableDays.setText("长期");
            } else if (TextUtils.isEmpty(user.getVipDay())) {
                RelativeLayout limitDayLayout = (RelativeLayout) findCachedView(ViewIds.limitDayLayout);
                limitDayLayout.setVisibility(View.GONE);
            } else {
                RelativeLayout limitDayLayout2 = (RelativeLayout) findCachedView(ViewIds.limitDayLayout);
                limitDayLayout2.setVisibility(View.VISIBLE);
                TextView vipAvailableDays2 = (TextView) findCachedView(ViewIds.vipAvailableDays);
                vipAvailableDays2.setText(user.getVipDay());
            }
        } else {
            TextView continueVip2 = (TextView) findCachedView(ViewIds.continueVip);
            continueVip2.setVisibility(View.VISIBLE);
            TextView vipState2 = (TextView) findCachedView(ViewIds.vipState);
            vipState2.setText("未开通会员");
            TextView vipType2 = (TextView) findCachedView(ViewIds.vipType);
            vipType2.setText("普通用户");
            TextView vipAvailableDays3 = (TextView) findCachedView(ViewIds.vipAvailableDays);
            vipAvailableDays3.setText("0");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_userinfo;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("个人中心");
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });
        // AndroidX only allows registration before the activity reaches STARTED, so the launcher
        // is created here rather than in the renew click handler.
        ActivityResultLauncher<Intent> registerForActivityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult it) {
                // -1 is Activity.RESULT_OK. Any other result, such as the user backing out, leaves
                // the membership display unchanged.
                if (it.getResultCode() == -1) {
                    refreshVipState();
                }
            }
        });
        this.vipLauncher = registerForActivityResult;
        // Both refresh calls read fields of UserManager's current user directly, so a user must be
        // present when this screen opens.
        refreshUserInfo();
        refreshVipState();
    }

    // Caches views by id so repeated lookups skip findViewById
    public View findCachedView(int id) {
        // The map is created on first use.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        // A null from findViewById is stored too, but get returns null for it again, so a missing
        // id is looked up anew on every call.
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    /**
     * Dispatches on the identity of the clicked view. A view that matches none of the four cached
     * views is ignored.
     */
    public final void userBtnClick(View view) {
        if (Intrinsics.areEqual(view, (RelativeLayout) findCachedView(ViewIds.changePassword))) {
            AnkoInternals.internalStartActivity(this, ChangePasswordActivity.class, new Pair[0]);
        } else if (Intrinsics.areEqual(view, (TextView) findCachedView(ViewIds.continueVip))) {
            ActivityResultLauncher<Intent> launcher = this.vipLauncher;
            // The launcher is null only before initViews has run, and then the click does nothing.
            if (launcher != null) {
                launcher.launch(new Intent(this, VipActivity.class));
            }
        } else if (Intrinsics.areEqual(view, (TextView) findCachedView(ViewIds.logout))) {
            // Same sign-out sequence as a successful deletion, but with no server request.
            UserManager.getInstance().logout();
            EventBus.getDefault().post(new UserEvent());
            Toast toast = Toast.makeText(this, "退出登录成功", Toast.LENGTH_SHORT);
            toast.show();
            finish();
        } else if (Intrinsics.areEqual(view, (TextView) findCachedView(ViewIds.deleteAccount))) {
            showDeleteAccountDialog();
        }
    }
}
