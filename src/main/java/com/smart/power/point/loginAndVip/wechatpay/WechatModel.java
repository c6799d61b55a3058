package com.smart.power.point.loginAndVip.wechatpay;

/**
 * One WeChat Pay order: number, amount in cents, description, app package and notify url.
 */
public class WechatModel {
    private final String orderNo;
    /**
     * A string of cents, for example "990" for 9.90; there are no getters, so the model is only
     * handed along whole.
     */
    private final String money;
    private final String body;
    private final String packageName;
    private final String notifyUrl;

    public WechatModel(String orderNo, String money, String body, String packageName, String notifyUrl) {
        this.orderNo = orderNo;
        this.money = money;
        this.body = body;
        this.packageName = packageName;
        this.notifyUrl = notifyUrl;
    }
}
