package com.zaldavan.ylql.color.utils;

import android.app.Application;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zaldavan.ylql.color.R;
import com.zaldavan.ylql.color.ads.AdSdkInit;

import k.f.i.r;

/**
 * Prepares the libraries the app uses before any screen runs.
 */
public final class AppInitializer {

    /**
     * Sets up utilcodex, the HTTP client's base URL (the base_url string resource) and the ad SDK.
     * The ad SDK is started here because AdManager needs it and the launcher may be skipped; a
     * later AdSdkInit.init call from the launcher is ignored.
     */
    public static void init(Application app) {
        Utils.init(app);
        r.setBaseUrl(app.getString(R.string.base_url));
        AdSdkInit.init(new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                Log.i("广告TAG", "初始化成功");
            }

            @Override
            public void fail(int code, String msg) {
                Log.i("广告TAG", "初始化失败 " + code + ": " + msg);
            }
        });
    }
}
