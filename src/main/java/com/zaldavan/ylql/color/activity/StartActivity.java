/*
 * Entry screen that either shows the privacy dialog or goes straight to LauncherActivity. When
 * showPrivacy returns false, the launcher starts at once. Otherwise the dialog's positive button
 * starts the launcher, and its negative button just closes this screen.
 */
package com.zaldavan.ylql.color.activity;

import com.zaldavan.ylql.color.R;
import com.zaldavan.ylql.color.base.BaseActivity;
import com.zaldavan.ylql.color.view.PrivacyDialog;

import org.jetbrains.anko.internals.AnkoInternals;

import kotlin.Pair;

public final class StartActivity  extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initData(){
        // Both paths finish this activity after starting LauncherActivity, so it is not left on
        // the back stack.
        if (!PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
                StartActivity.this.finish();
            }

            @Override
            public void onNegtiveClick() {
                StartActivity.this.finish();
            }
        })) {
            AnkoInternals.internalStartActivity(this, LauncherActivity.class, new Pair[0]);
            finish();
        }
    }
}
