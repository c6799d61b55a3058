package com.smart.power.point.loginAndVip.ui;

/**
 * Answer of the ad gate dialog: cancel goes on without the ad, confirm plays it first.
 */
public interface VipGateListener {
    /**
     * Called after the dialog is dismissed; not called when it is backed out of.
     */
    void onCancel();

    void onConfirm();
}
