/*
 * An abstract activity base that fixes the start-up order and gives subclasses short-lived tip
 * dialogs and one loading dialog. onCreate sets the status bar mode, locks portrait, plays the
 * enter animation, runs initBeforeContent, sets the layout from getLayoutId, binds views with
 * ButterKnife and then calls initViews. The three tip methods share one dialog field and each
 * schedules a 1000 ms dismiss, while the loading dialog stays up until dismissWaitingDialog.
 * onActivityResult sends request code 1025 to onSystemPermissionReturned and every other code to
 * handleOtherResult. onDestroy unregisters from EventBus if registered and cancels both dialogs.
 */
package com.smart.power.point.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.smart.power.point.R;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

/**
 * class function : 标准的Activity
 */

public abstract class BaseActivity extends com.qmuiteam.qmui.arch.QMUIActivity {

    /**
     * Set to this in onCreate, so it is null for any code that runs before onCreate.
     */
    protected Context context;
    protected BaseActivity baseActivity;


    /**
     * Shared by the three show*Tip methods, so each new tip replaces the reference and every
     * pending dismiss callback acts on whichever tip is current when it fires.
     */
    private QMUITipDialog tipDialog;
    /**
     * Held until dismissWaitingDialog or onDestroy; nothing dismisses it on a timer.
     */
    private QMUITipDialog waitingDialog;

    /**
     * Passed to setContentView in onCreate after initBeforeContent has run.
     */
    protected abstract int getLayoutId();

    /**
     * Called last in onCreate, after ButterKnife.bind, so bound view fields are already set.
     */
    protected abstract void initViews();


    /**
     * Runs before setContentView, for work that has to happen before the layout is inflated.
     */
    protected void initBeforeContent() {
    }

    /**
     * 子类如果不想支持Eventbus,重写该方法不注册Eventbus即可
     */
    protected void registerEventBus() {
        // The isRegistered check keeps repeated calls from registering the same instance twice.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }

    /**
     * 决定 onCreate 中使用哪种状态栏模式
     */
    protected boolean isStatusBarDark() {
        // True makes onCreate call setStatusBarLightMode, false makes it call
        // setStatusBarDarkMode.
        return true;
    }


    /**
     * Fail icon here (info for plain, success for success); the dialog closes itself 1000 ms later
     * through a callback posted on the given view, so the view must be attached for the dismiss to
     * run.
     */
    protected void showWarningTip(View view, String tips) {
        final QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
        builder.setTipWord(tips);
        tipDialog = builder.create();
        tipDialog.show();
        view.postDelayed(this::dismissTipDialog, 1000);
    }

    protected void showLoadingDialog(String tips) {
        // The field is cleared before building, so it refers to the new dialog once show is
        // called.
        waitingDialog = null;
        final QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(tips);
        waitingDialog = builder.create();
        waitingDialog.show();
    }

    /**
     * Does nothing before the first tip; the isShowing check leaves a tip that is already closed
     * alone.
     */
    private void dismissTipDialog() {
        if (tipDialog != null) {
            if (tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
        }
    }

    /**
     * Does nothing if no loading dialog has been shown yet.
     */
    protected void dismissWaitingDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
    }

    protected void showPlainTip(View view, String tips) {
        final QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        builder.setTipWord(tips);
        tipDialog = builder.create();
        tipDialog.show();
        view.postDelayed(this::dismissTipDialog, 1000);
    }

    protected void showSuccessTip(View view, String tips) {
        final QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
        builder.setTipWord(tips);
        tipDialog = builder.create();
        tipDialog.show();
        view.postDelayed(this::dismissTipDialog, 1000);
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the back animation pair in place of the default exit transition.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1025: 从系统权限设置页返回
        if (requestCode == 1025) {
            onSystemPermissionReturned();
        } else {
            // Every request code other than 1025 arrives here; the default body does nothing.
            handleOtherResult(requestCode, resultCode, data);
        }

    }

    protected void handleOtherResult(int requestCode, int resultCode, Intent data) {

    }

    protected void onSystemPermissionReturned() {
        // The default only prints a line; subclasses override it to react to the return.
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode is applied before setContentView, together with the portrait lock below.
        if (isStatusBarDark()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //竖屏
        context = this;
        baseActivity = this;
        // The forward transition for the activity being opened, the counterpart of the back pair
        // used in finish.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        initBeforeContent();
        setContentView(getLayoutId());
        // Must follow setContentView, because binding looks views up in the inflated layout.
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no events reach an activity that is being torn
        // down.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Both dialogs are cancelled and nulled so they do not outlive the activity.
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (waitingDialog != null) {
            waitingDialog.cancel();
            waitingDialog = null;
        }
    }
}
