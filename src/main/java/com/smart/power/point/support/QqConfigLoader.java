package com.smart.power.point.support;

import com.smart.power.point.loginAndVip.model.AdConfigModel;

import java.util.Map;

import rxhttp.wrapper.param.RxHttp;

/**
 * The customer-service QQ number, asked from the app's config service under the key "qq".
 */
public final class QqConfigLoader {
    /**
     * Empty until the answer arrives; a failed request leaves it as it is.
     */
    public static String qqNumber = "";

    /**
     * Starts the request and returns at once.
     */
    public static void loadQqNumber() {
        // Errors are swallowed, so a failed request only leaves qqNumber unchanged.
        RxHttp.postForm("api/queryConfigByKey").add("key", "qq")
                .asClass(AdConfigModel.class)
                .subscribe(model -> {
                    Map<String, String> obj = model.getObj();
                    // Only a 200 reply with a non-null "qq" value replaces the number; anything
                    // else keeps the old one.
                    if (model.getCode() == 200 && obj != null && obj.get("qq") != null) {
                        qqNumber = obj.get("qq");
                    }
                }, e -> {
                });
    }
}
