/*
 * Sets up the ad SDK once per process, exposes its manager and keeps the user's personalised-ads
 * choice in shared preferences. initAdSdk builds the config from the stored choice and the app id
 * in AppConfig, then sets a static flag. getAdManager throws until that flag is set, so initAdSdk
 * must run before any ad object is created. setPersonalAds writes the new choice and pushes it
 * into the running SDK, which keeps the saved value and the live config in step.
 */
package com.smart.power.point.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.smart.power.point.App;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager {
    private static boolean initialized = false;

    private static TTAdConfig buildAdConfig() {
        return new TTAdConfig.Builder()
                .appId(AppConfig.getAppId())
                .directDownloadNetworkType()
                .data(buildPersonalAdsData(isAdNoticeOpen()))
                .useTextureView(true)
                .allowShowNotify(true)
                .debug(false)
                .supportMultiProcess(false)
                .build();
    }

    private static void initSdk(TTAdSdk.InitCallback callback) {
        // Repeat calls are ignored, so a later call's callback never fires. The flag is set as
        // soon as init starts, not when it finishes.
        if (!initialized) {
            TTAdSdk.init(App.getContext(), buildAdConfig(), callback);
            initialized = true;
        }
    }

    public static TTAdManager getAdManager() {
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    /**
     * Builds a one-element JSON array, e.g. [{"name":"personal_ads_type","value":"0"}] when open
     * is false. If the JSON calls fail, an empty string is returned.
     */
    private static String buildPersonalAdsData(boolean open) {
        try {
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("name", "personal_ads_type");
            object.put("value", open ? "1" : "0");
            array.put(object);
            return array.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isAdNoticeOpen() {
        SharedPreferences sp = App.getContext()
                .getSharedPreferences("ADNotice", Context.MODE_PRIVATE);
        // Defaults to true when the user has never chosen.
        return sp.getBoolean("isOpen", true);
    }

    public static void initAdSdk(TTAdSdk.InitCallback callback) {
        initSdk(callback);
    }

    public static void setPersonalAds(boolean open) {
        App.getContext()
                .getSharedPreferences("ADNotice", Context.MODE_PRIVATE)
                .edit().putBoolean("isOpen", open).apply();
        TTAdSdk.updateAdConfig(new TTAdConfig.Builder()
                .data(buildPersonalAdsData(open))
                .build());
    }
}
