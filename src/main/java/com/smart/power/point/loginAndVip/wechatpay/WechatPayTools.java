package com.smart.power.point.loginAndVip.wechatpay;

import android.content.Context;

/**
 * WeChat Pay is a billing service the app cannot reach: every order answers unpaid.
 */
public class WechatPayTools {

    public static void wechatPayUnifyOrder(Context context, String appId, String mchId, String key,
                                           WechatModel model, OnRequestListener listener) {
        // Answers at once on the calling thread; none of the arguments is read.
        listener.onCallback(-1, "微信支付不可用");
    }
}
