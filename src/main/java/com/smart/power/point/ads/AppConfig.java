package com.smart.power.point.ads;

/**
 * Process-wide ad settings, read at call time, so a change applies to the next ad request.
 */
public class AppConfig {
    private static String appId = "1";
    private static String fullScreenCodeId = "";
    private static String feedCodeId = "";
    private static String bannerCodeId = "";
    // Splash ad code id; with none set, ads are turned off at launch.
    private static String adCodeId = "";
    private static String appName;
    private static String huaweiKey;
    private static String vivoKey;
    private static String xiaomiKey;
    private static String oppoKey;
    public static int intervalTime;
    // The server's "vacation" value: 1 and 2 shorten the ad interval to 60 s and 30 s.
    public static int vacationType;
    // When true, a template download starts without the ad gate.
    public static boolean useServerAddr = false;
    public static boolean needOpenVip;
    /**
     * When true, ad entry points skip ads, and gateWithVip requires login and VIP instead. Ads stay
     * off until the launcher's config turns this false.
     */
    public static boolean adSuppressed = true;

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

    public static String getAdCodeId() {
        return adCodeId;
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

    public static void setAppName(String appName) {
        AppConfig.appName = appName;
    }

    public static void setHuaweiKey(String huaweiKey) {
        AppConfig.huaweiKey = huaweiKey;
    }

    public static void setVivoKey(String vivoKey) {
        AppConfig.vivoKey = vivoKey;
    }

    public static void setXiaomiKey(String xiaomiKey) {
        AppConfig.xiaomiKey = xiaomiKey;
    }

    public static void setOppoKey(String oppoKey) {
        AppConfig.oppoKey = oppoKey;
    }
}
