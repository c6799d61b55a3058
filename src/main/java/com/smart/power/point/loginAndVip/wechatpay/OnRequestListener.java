package com.smart.power.point.loginAndVip.wechatpay;

/**
 * Result of a WeChat Pay order: code 0 is paid, any other code is not, with the message to show.
 */
public interface OnRequestListener {
    /**
     * WechatPayTools always answers -1 with a message, never 0.
     */
    void onCallback(int code, String message);
}
