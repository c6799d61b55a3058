package com.smart.power.point.loginAndVip.wechatpay;

/**
 * Reply of WeChat's sns/userinfo; errcode is set when WeChat refused the request.
 */
public class WechatUserInfo {
    /**
     * Null on success; when it is set, treat openid and nickname as absent.
     */
    public String errcode;
    public String openid;
    public String nickname;
}
