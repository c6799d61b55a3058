package com.smart.power.point.ads;

/**
 * Process-wide ad settings, read at call time, so a change applies to the next ad request.
 */
public class AppConfig {
    private static String appId = "1";
    private static String fullScreenCodeId = "";
    private static String feedCodeId = "";
    private static String bannerCodeId = "";
    public static int intervalTime;
    /**
     * Ads stay off until this is set true.
     */
    public static boolean adsEnabled = false;
    /**
     * When true, ad entry points skip ads, and gateWithVip requires login and VIP instead.
     */
    public static boolean adSuppressed = false;

    public static String getAppId() {
        return appId;
    }

    public static String getBannerCodeId() {
        return bannerCodeId;
    }

    public static String getFullScreenCodeId() {
        return fullScreenCodeId;
    }

    public static String getFeedCodeId() {
        return feedCodeId;
    }

    public static void setAppId(String appId) {
        AppConfig.appId = appId;
    }

    public static void setBannerCodeId(String bannerCodeId) {
        AppConfig.bannerCodeId = bannerCodeId;
    }

    public static void setFullScreenCodeId(String fullScreenCodeId) {
        AppConfig.fullScreenCodeId = fullScreenCodeId;
    }

    public static void setFeedCodeId(String feedCodeId) {
        AppConfig.feedCodeId = feedCodeId;
    }

    public static void setChannel(String channel) {

    }
}
