package com.smart.power.point.loginAndVip.wechatpay;

/**
 * Reply of WeChat's sns/oauth2/access_token.
 */
public class WechatLoginModel {
    /**
     * Public fields filled by name from the JSON reply; the names must match WeChat's keys.
     */
    public String access_token;
    public String openid;
}
