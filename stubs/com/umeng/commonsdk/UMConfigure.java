// Stand-in for the Umeng common SDK (com.umeng.commonsdk, not served here): UMConfigure, the
// members the app calls. A placeholder: no analytics are collected or sent.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType,
                            String pushSecret) {
    }
}
