package com.zaldavan.ylql.color.ads;

/**
 * Static ad settings shared by the whole app. The code ids stay empty until their setters run.
 */
public class AdConfig {

    private static String appId = "1";

    public static String getAppId() {
        return appId;
    }
    private static String splashCodeId = "";
    private static String fullScreenCodeId = "";
    private static String bannerCodeId = "";
    /**
     * When ADENABLE is false or IS_TOURIST is true, ad flows skip showing ads.
     */
    public static boolean ADENABLE = true;
    public static int adType;
    /**
     * Set by the launcher when its remote config, a missing splash id or a failed ad SDK start says
     * to show no ads; the ad SDK is then not started.
     */
    public static boolean IS_TOURIST = false;
    /**
     * The ad frequency level from the remote config: 0, 1 or 2 (two minutes, one minute, 30 s).
     */
    public static int adCount;

    public static String getBannerCodeId() {
        return bannerCodeId;
    }

    public static String getFullScreenCodeId() {
        return fullScreenCodeId;
    }

    public static String getSplashCodeId() {
        return splashCodeId;
    }

    public static void setAppId(String appId) {
        AdConfig.appId = appId;
    }

    public static void setSplashCodeId(String splashCodeId) {
        AdConfig.splashCodeId = splashCodeId;
    }

    public static void setFullScreenCodeId(String fullScreenCodeId) {
        AdConfig.fullScreenCodeId = fullScreenCodeId;
    }

    public static void setBannerCodeId(String bannerCodeId) {
        AdConfig.bannerCodeId = bannerCodeId;
    }

    public static void setRewardCodeId(String rewardCodeId) {
    }
}
