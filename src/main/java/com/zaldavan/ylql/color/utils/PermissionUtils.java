package com.zaldavan.ylql.color.utils;

import android.app.Activity;

/**
 * Runtime permission requests, handed on to utilcodex's PermissionUtils.
 */
public final class PermissionUtils {

    /**
     * Told once every requested permission is granted.
     */
    public interface Callback {
        void onGranted();
    }

    /**
     * Asks for the permissions (from the activity on top, which is the calling activity) and calls
     * callback.onGranted() when all of them are granted, at once if they already are. If any is
     * denied, nothing is called. Each permission must also be declared in the manifest, or it
     * counts as denied.
     */
    public static void request(Activity activity, final Callback callback, String... permissions) {
        if (activity.isFinishing()) {
            return;
        }
        com.blankj.utilcode.util.PermissionUtils.permission(permissions)
                .callback(new com.blankj.utilcode.util.PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        callback.onGranted();
                    }

                    @Override
                    public void onDenied() {
                        // A denial only means the action that asked is not carried out.
                    }
                })
                .request();
    }
}
