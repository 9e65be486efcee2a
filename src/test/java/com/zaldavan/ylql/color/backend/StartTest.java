package com.zaldavan.ylql.color.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.zaldavan.ylql.color.R;
import com.zaldavan.ylql.color.account.CustomerServiceConfig;
import com.zaldavan.ylql.color.activity.LauncherActivity;
import com.zaldavan.ylql.color.activity.StartActivity;
import com.zaldavan.ylql.color.ads.AdBaseActivity;
import com.zaldavan.ylql.color.ads.AdConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends BackendTestBase {

    private StartActivity start(Integer button) {
        StartActivity s = Robolectric.buildActivity(StartActivity.class).setup().get();
        if (button != null) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(s.isFinishing());
        return s;
    }

    @Test
    public void consentThenLauncherLoadsServerConfigShowsSplashAndOpensMain() throws Exception {
        start(DialogInterface.BUTTON_NEGATIVE);
        assertNull(next());
        start(DialogInterface.BUTTON_POSITIVE);
        Intent launcher = next();
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());
        int dialogs = ShadowDialog.getShownDialogs().size();
        start(null); // consent saved: straight to the launcher
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("LauncherActivity", nextClass());

        CustomerServiceConfig.serviceQq = null;
        AdConfig.setAppId("1");
        LauncherActivity l = Robolectric.buildActivity(LauncherActivity.class, launcher).setup().get();
        FrameLayout splash = l.findViewById(R.id.splash_container);
        await(() -> splash.getChildCount() > 0);
        assertFalse(l.isFinishing());
        await(l::isFinishing);
        assertEquals("MainActivity", nextClass());
        assertEquals("800012345", CustomerServiceConfig.serviceQq);
        assertEquals("887001001", AdConfig.getSplashCodeId());
        assertFalse(AdConfig.vipUser);
        assertEquals(60000, AdBaseActivity.adIntervalMillis);
    }
}
