package com.zaldavan.ylql.color.backend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import com.zaldavan.ylql.color.R;
import com.zaldavan.ylql.color.account.*;
import com.zaldavan.ylql.color.activity.*;
import com.zaldavan.ylql.color.ads.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends BackendTestBase {

    private static void start(int button) {
        StartActivity s = open(StartActivity.class, null);
        if (button != 0) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(s.isFinishing());
    }

    @Test
    public void consentThenLauncherLoadsServerConfigShowsSplashAndOpensMain() throws Exception {
        start(AlertDialog.BUTTON_NEGATIVE);
        assertNull(next());
        start(AlertDialog.BUTTON_POSITIVE);
        Intent launcher = next();
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());
        int dialogs = ShadowDialog.getShownDialogs().size();
        start(0); // consent saved: no dialog, straight to the launcher
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("LauncherActivity", nextClass());

        CustomerServiceConfig.serviceQq = null;
        AdConfig.setAppId("1");
        RuntimeEnvironment.getApplication().getSharedPreferences("user_manager", 0).edit()
                .putString("user", "{\"username\":\"saved\"}").commit(); // logged in on an earlier run
        LauncherActivity l = open(LauncherActivity.class, launcher);
        FrameLayout splash = l.findViewById(R.id.splash_container);
        await(() -> splash.getChildCount() > 0);
        assertFalse(l.isFinishing());
        await(l::isFinishing);
        assertEquals("MainActivity", nextClass());
        assertEquals("800012345", CustomerServiceConfig.serviceQq);
        assertEquals("saved", UserManager.getInstance().getCurUser().getUsername());
        assertEquals("887001001", AdConfig.getSplashCodeId());
        assertFalse(AdConfig.vipUser);
        assertEquals(60000, AdBaseActivity.adIntervalMillis);
        LauncherActivity again = open(LauncherActivity.class, launcher); // now asks under the ad app id
        await(again::isFinishing);
        assertEquals(30000, AdBaseActivity.adIntervalMillis);
    }

    /** appId "1" takes loadRemoteConfig, any other (with a splash id) loadAdConfig. */
    private void launch(String appId, String config, boolean vip, int adCount, long interval) throws Exception {
        answers.put("queryConfigByKey", config);
        AdConfig.setAppId(appId);
        AdConfig.setSplashCodeId("s");
        AdConfig.adCount = -5;
        AdBaseActivity.adIntervalMillis = 1;
        LauncherActivity l = open(LauncherActivity.class, null);
        await(l::isFinishing);
        assertEquals("MainActivity", nextClass());
        assertEquals(config, vip, AdConfig.vipUser);
        assertEquals(config, adCount, AdConfig.adCount);
        assertEquals(config, interval, AdBaseActivity.adIntervalMillis);
    }

    private static String cfg(int closeAd, int vacation, String status, String vivo) {
        return "{\"code\":200,\"closeAd\":" + closeAd + ",\"vacation\":" + vacation
                + ",\"obj\":{\"appName\":\"a\",\"huawei\":\"s\",\"status\":\"" + status + "\",\"vivo\":\"" + vivo + "\"}}";
    }

    @Test
    public void configDecidesVipUserAdCountAndInterval() throws Exception {
        useFakeServer();
        // vivo channel: closeAd decides, -1 falls back to the channel key
        launch("1", cfg(1, 2, "1", "x"), true, 2, 30000);
        launch("1", cfg(-1, 0, "1", "1.1"), true, 0, 120000);
        launch("1", cfg(0, 7, "1", "x"), false, 7, 1); // other counts keep the interval
        launch("1", cfg(0, 2, "0", "1.1"), false, 0, 120000); // status 0: two minutes, count 0
        launch("a", cfg(0, 2, "0", "1.1"), true, 0, 120000); // loadAdConfig: status 0 + "1.1" is VIP
        launch("a", cfg(0, 2, "1", "1.1"), false, 2, 30000);
        launch("1", "{\"code\":0,\"closeAd\":1}", true, -5, 1);
        launch("a", "{\"code\":200,\"closeAd\":0}", false, -5, 1);
    }

    @Test
    public void serverDownTriesThreeTimesThenGoesToMainWithoutAds() throws Exception {
        useFakeServer();
        AdConfig.setAppId("1");
        AdConfig.setSplashCodeId("");
        AdConfig.vipUser = false;
        LauncherActivity l = open(LauncherActivity.class, null);
        await(l::isFinishing);
        assertEquals("MainActivity", nextClass());
        assertEquals(4, (int) hits.get("queryConfigByKey")); // the service-QQ fetch + three config tries
        assertTrue(AdConfig.vipUser); // no splash id: no ads
    }
}
