/*
 * Starts the ad SDK once and exposes its manager, along with the user's personalised-ads setting.
 * The setting is kept in the "ADNotice" preferences under "isOpen" and defaults to on. It is read
 * into the initial config and pushed to the SDK again by updatePersonalAds. getAdManager may only
 * be called after init.
 */
package com.zaldavan.ylql.color.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zaldavan.ylql.color.App;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdSdkInit {

    private static boolean initialized = false;

    public static void init(TTAdSdk.InitCallback initCallback) {
        doInit(initCallback);
    }

    private static void doInit(TTAdSdk.InitCallback initCallback) {
        if (!initialized) {
            TTAdSdk.init(App.getContext(), buildConfig(), initCallback);
            // The flag is set as soon as init has been requested, before initCallback reports the
            // result, so a second init call is ignored even while the first is still running.
            initialized = true;
        }
    }

    private static TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId(AdConfig.getAppId())
                .directDownloadNetworkType()
                .data(buildPersonalAdsData(isPersonalAdsOn()))
                .useTextureView(true)
                .allowShowNotify(true)
                .debug(false)
                .supportMultiProcess(false)
                .build();

    }

    public static TTAdManager getAdManager() {
        // Throws rather than returning null, so a missing init shows up as an exception at the
        // first caller.
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    /**
     * For isOn true this returns [{"name":"personal_ads_type","value":"1"}], and for false the
     * value is "0"; if building the JSON throws, it prints the stack trace and returns an empty
     * string.
     */
    private static String buildPersonalAdsData(boolean isOn) {
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", "personal_ads_type");
            jsonObject.put("value", isOn ? "1" : "0");
            jsonArray.put(jsonObject);
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The choice is saved first so the next buildConfig call reads it, then the running SDK gets a
     * config that carries only this data.
     */
    public static void updatePersonalAds(boolean isOn) {
        App.getContext().getSharedPreferences("ADNotice", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("isOpen", isOn)
                .apply();
        TTAdSdk.updateAdConfig(new TTAdConfig.Builder().data(buildPersonalAdsData(isOn)).build());
    }

    public static boolean isPersonalAdsOn() {
        SharedPreferences prefs = App.getContext().getSharedPreferences("ADNotice", Context.MODE_PRIVATE);
        // With no saved value, personalised ads count as on.
        return prefs.getBoolean("isOpen", true);
    }

}
