package com.zaldavan.ylql.color.utils;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.zaldavan.ylql.color.R;

import k.f.i.r;

/**
 * Prepares the libraries the app uses before any screen runs.
 */
public final class AppInitializer {

    /**
     * Sets up utilcodex and the HTTP client's base URL (the base_url string resource). The ad SDK
     * is left to the launcher, which starts it after the privacy consent.
     */
    public static void init(Application app) {
        Utils.init(app);
        r.setBaseUrl(app.getString(R.string.base_url));
    }
}
