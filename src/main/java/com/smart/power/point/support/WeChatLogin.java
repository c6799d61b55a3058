package com.smart.power.point.support;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in through the WeChat SDK: init registers the app id, login asks WeChat for an
 * authorization code. Without WeChat installed, or when WeChat takes no request, the answer is
 * a failure.
 */
public final class WeChatLogin {

    public interface Callback {
        void onFailure();

        void onCancel();

        void onSuccess(String code);
    }

    private static WeChatLogin instance;
    private final IWXAPI api;

    private WeChatLogin(Context context, String appId) {
        // true makes the SDK check the app's signature.
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    public static void init(Context context, String appId) {
        // Keeps the application context, so the static instance holds no activity.
        instance = new WeChatLogin(context.getApplicationContext(), appId);
    }

    public static WeChatLogin getInstance() {
        // Null until init has run.
        return instance;
    }

    public void login(Callback callback) {
        if (!api.isWXAppInstalled()) {
            callback.onFailure();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        // sendReq only hands the request over; success and cancel are not reported from here.
        if (!api.sendReq(req)) {
            callback.onFailure();
        }
    }
}
