/*
 * Setters collect the order string, the listener and the loading flag, and build then runs the
 * payment. Call the setters before build, because the worker thread reads orderInfo and
 * showLoading only when it runs.
 */
package com.smart.power.point.support.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Pays a signed order with the Alipay SDK off the main thread and hands Alipay's resultStatus,
 * memo and result to the listener on the main thread.
 */
public class AlipayPayer {
    private final Activity activity;
    private String orderInfo;
    private PayCallback listener;
    private boolean showLoading;

    public AlipayPayer(Activity activity) {
        this.activity = activity;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setListener(PayCallback listener) {
        this.listener = listener;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void build() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 waits until the payment ends, so it runs on a new thread and not on the
                // main one; showLoading is passed on as its loading-indicator flag.
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, showLoading);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the result arrives, so one set or cleared
                        // after build still applies.
                        if (listener != null) {
                            listener.onPayResult(result.get("resultStatus"), result.get("memo"), result.get("result"));
                        }
                    }
                });
            }
        }).start();
    }
}
