package com.smart.power.point.support.pay;

/**
 * Outcome of an Alipay payment: status "9000" is paid, "6001" cancelled, anything else failed.
 */
public interface PayCallback {
    /**
     * Called on the main thread; status is Alipay's resultStatus, msg its memo.
     */
    void onPayResult(String status, String msg, String resultInfo);
}
