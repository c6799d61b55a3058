/*
 * An abstract fragment base that inflates its layout, binds views and offers one-time lazy setup.
 * onCreateView stores the host activity and context, inflates getLayoutId with no parent, binds
 * with ButterKnife and calls onViewInflated. onViewCreated then runs lazyInit only the first time,
 * because the flag lives on the fragment instance and outlasts a recreated view. Request code 1025
 * goes to onSystemPermissionReturned. onDestroy unregisters from EventBus if registered and
 * cancels any dialog still held.
 */
package com.smart.power.point.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public abstract class BaseFragment extends com.qmuiteam.qmui.arch.QMUIFragment {
    protected Context fragmentContext;
    protected Activity hostActivity;
    /**
     * True until the first onViewCreated, so lazyInit runs at most once per fragment instance.
     */
    private boolean firstLoad = true;


    protected abstract int getLayoutId();

    private QMUITipDialog tipDialog;
    private QMUITipDialog waitingDialog;

    @Override
    protected View onCreateView() {
        hostActivity = getActivity();
        fragmentContext = getContext();
        // Inflated with a null root, so the layout's own root layout parameters are not applied
        // against a parent here.
        View view = LayoutInflater.from(hostActivity).inflate(getLayoutId(), null);
        ButterKnife.bind(this, view);
        // Runs after binding, so bound view fields are usable inside onViewInflated.
        onViewInflated();
        return view;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // 只在第一次时执行 lazyInit
        if (firstLoad) {
            lazyInit();
            firstLoad = false;
        }
    }

    protected void onViewInflated() {
    }

    protected void lazyInit() {
    }


    /**
     * 子类如果不想支持Eventbus,重写该方法不注册Eventbus即可
     */
    protected void registerEventBus() {
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }


    protected void onSystemPermissionReturned() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1025: 从系统权限设置页返回
        if (requestCode == 1025) {
            onSystemPermissionReturned();
        }
    }

    @Override
    public void onDestroy() {
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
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
