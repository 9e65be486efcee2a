/*
 * ButterKnife binding that assigns LauncherActivity's splash container from the inflated view
 * hierarchy.
 */
package com.zaldavan.ylql.color.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldavan.ylql.color.R;

public class LauncherActivity_ViewBinding implements Unbinder {
    public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
        // A missing splash_container view fails the bind, with the field name in the message.
        target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {

    }
}
