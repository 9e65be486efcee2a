// Stand-in for the Pangle ad SDK's TTAdSdk (not served here): a placeholder that initialises at
// once, without network, and hands out the placeholder ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {

    private static TTAdConfig config;
    private static TTAdManager adManager;
    private static boolean initSuccess;

    private TTAdSdk() {
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    /**
     * The manager is ready when this returns; the callback, if any, follows on the main thread.
     */
    public static void init(Context context, TTAdConfig adConfig, InitCallback callback) {
        config = adConfig;
        adManager = new TTAdManager(context.getApplicationContext());
        new Handler(Looper.getMainLooper()).post(() -> {
            initSuccess = true;
            if (callback != null) {
                callback.success();
            }
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }

    /** Takes the new personalisation data into the running configuration. */
    public static void updateAdConfig(TTAdConfig adConfig) {
        if (config == null) {
            config = adConfig;
        } else {
            config.data = adConfig.data;
        }
    }
}
