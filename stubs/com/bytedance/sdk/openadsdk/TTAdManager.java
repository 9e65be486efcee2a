// Stand-in for the Pangle ad SDK's TTAdManager (not served here): creates the placeholder ad
// loader.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {

    private final Context appContext;

    TTAdManager(Context appContext) {
        this.appContext = appContext;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context != null ? context : appContext);
    }
}
