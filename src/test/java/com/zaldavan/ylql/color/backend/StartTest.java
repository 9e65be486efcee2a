/*
 * Tests the start-up path: StartActivity's consent dialog, LauncherActivity loading config from
 * the server and starting ads, and MainActivity with its banner and the gates on the home grid.
 * newProcess clears the ad statics that outlive a test and reruns App.onCreate, so a test sees a
 * first launch. launch drives LauncherActivity with a scripted config answer. It checks the
 * tourist flag, ad count and ad interval that result, seeded with -5 and 1 so that untouched
 * values show. Other tests cover a server that keeps failing, a config that closes ads, and a
 * saved VIP user.
 */
package com.zaldavan.ylql.color.backend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.bytedance.sdk.openadsdk.*;
import com.zaldavan.ylql.color.*;
import com.zaldavan.ylql.color.account.*;
import com.zaldavan.ylql.color.activity.*;
import com.zaldavan.ylql.color.ads.*;
import com.zaldavan.ylql.color.loginAndVip.model.User;
import com.zaldavan.ylql.color.loginAndVip.ui.LoginActivity;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends BackendTestBase {

    /** A new process: nothing started yet (statics outlive a test), then App.onCreate. */
    private static void newProcess() throws Exception {
        // Each row is a class, a static field and the value it gets before App.onCreate runs
        // again.
        Object[][] fresh = {{AdSdkInit.class, "initialized", false}, {AdManager.class, "instance", null},
                {TTAdSdk.class, "adManager", null}, {TTAdSdk.class, "config", null}, {TTAdSdk.class, "initSuccess", false}};
        for (Object[] f : fresh) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, f[2]);
        }
        // The start values for a first launch; the launcher replaces the splash id from the
        // server's config, as the later check for 887001001 shows.
        AdConfig.setAppId("1");
        AdConfig.setSplashCodeId("");
        AdConfig.ADENABLE = true;
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** Launches with the saved state, waits for MainActivity and opens it. */
    private static MainActivity launchToMain() throws Exception {
        LauncherActivity l = open(LauncherActivity.class, null);
        await(l::isFinishing);
        return open(MainActivity.class, next());
    }

    private static int banners(MainActivity m) {
        return ((ViewGroup) m.findViewById(ViewIds.adContainer)).getChildCount();
    }

    /** Taps the first swatch of the home grid's group at row (0 蓝色, 3 紫色). */
    private static void tapGroup(MainActivity m, int row) throws InterruptedException {
        ((RecyclerView) Screens.homeRow(m, row).findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        Screens.idle();
    }

    private static void start(int button) {
        StartActivity s = open(StartActivity.class, null);
        // 0 means no dialog is expected, because consent is already saved.
        if (button != 0) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            // Idles so the work posted by the button click runs before finishing is checked.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(s.isFinishing());
    }

    @Test
    public void consentThenLauncherLoadsServerConfigStartsAdsShowsSplashAndOpensMain() throws Exception {
        newProcess();
        // Declining finishes StartActivity without starting anything; accepting starts
        // LauncherActivity.
        start(AlertDialog.BUTTON_NEGATIVE);
        assertNull(next());
        start(AlertDialog.BUTTON_POSITIVE);
        Intent launcher = next();
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());
        int dialogs = ShadowDialog.getShownDialogs().size();
        start(0); // consent saved: no dialog, straight to the launcher
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("LauncherActivity", nextClass());
        // Consent alone leaves the ad SDK unstarted until the launcher runs.
        assertNull(TTAdSdk.getAdManager()); // the launcher starts the ad SDK, after consent

        CustomerServiceConfig.serviceQq = null;
        // Saves a user JSON under the user_manager preferences, as a login on an earlier run
        // would, for the launcher to load.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_manager", 0).edit()
                .putString("user", "{\"username\":\"saved\"}").commit(); // logged in on an earlier run
        LauncherActivity l = open(LauncherActivity.class, launcher);
        FrameLayout splash = l.findViewById(R.id.splash_container);
        await(() -> splash.getChildCount() > 0);
        // The splash is shown before the launcher moves on, so it is not finishing yet.
        assertFalse(l.isFinishing());
        await(l::isFinishing);
        MainActivity m = open(MainActivity.class, next());
        assertEquals(1, banners(m));
        // Reads the private appId of the config TTAdSdk was started with, to check that the id
        // from the server's config was used.
        Field config = TTAdSdk.class.getDeclaredField("config"), appId = TTAdConfig.class.getDeclaredField("appId");
        config.setAccessible(true);
        appId.setAccessible(true);
        assertEquals("5001001", appId.get(config.get(null)));
        assertEquals("800012345", CustomerServiceConfig.serviceQq);
        assertEquals("saved", UserManager.getInstance().getCurUser().getUsername());
        assertEquals("887001001", AdConfig.getSplashCodeId());
        assertFalse(AdConfig.IS_TOURIST);
        assertEquals(60000, AdBaseActivity.adIntervalMillis);
        // The second launch, under the ad app id, sets the interval to 30000 instead of 60000.
        LauncherActivity again = open(LauncherActivity.class, launcher); // now asks under the ad app id
        await(again::isFinishing);
        assertEquals(30000, AdBaseActivity.adIntervalMillis);
    }

    /** appId "1" takes loadRemoteConfig, any other (with a splash id) loadAdConfig. */
    private void launch(String appId, String config, boolean vip, int adCount, long interval) throws Exception {
        answers.put("queryConfigByKey", config);
        AdConfig.setAppId(appId);
        AdConfig.setSplashCodeId("s");
        // Seeds of -5 and 1 show when a config leaves the ad count or interval untouched.
        AdConfig.adCount = -5;
        AdBaseActivity.adIntervalMillis = 1;
        LauncherActivity l = open(LauncherActivity.class, null);
        await(l::isFinishing);
        assertEquals("MainActivity", nextClass());
        assertEquals(config, vip, AdConfig.IS_TOURIST);
        assertEquals(config, adCount, AdConfig.adCount);
        assertEquals(config, interval, AdBaseActivity.adIntervalMillis);
    }

    private static String cfg(int closeAd, int vacation, String status, String vivo) {
        // Builds a config reply; closeAd, vacation, status and the vivo key are the fields the
        // cases vary.
        return "{\"code\":200,\"closeAd\":" + closeAd + ",\"vacation\":" + vacation
                + ",\"obj\":{\"appName\":\"a\",\"huawei\":\"s\",\"status\":\"" + status + "\",\"vivo\":\"" + vivo + "\"}}";
    }

    @Test
    public void configDecidesVipUserAdCountAndInterval() throws Exception {
        useFakeServer();
        // vivo channel: closeAd decides, -1 falls back to the channel key
        launch("1", cfg(1, 2, "1", "x"), true, 2, 30000);
        // closeAd -1 with the key 1.1 gives IS_TOURIST true, count 0 and 120000 ms.
        launch("1", cfg(-1, 0, "1", "1.1"), true, 0, 120000);
        launch("1", cfg(0, 7, "1", "x"), false, 7, 1); // other counts keep the interval
        launch("1", cfg(0, 2, "0", "1.1"), false, 0, 120000); // status 0: two minutes, count 0
        // The same reply under another app id takes loadAdConfig and ends with IS_TOURIST true.
        launch("a", cfg(0, 2, "0", "1.1"), true, 0, 120000); // loadAdConfig: status 0 + "1.1" is VIP
        launch("a", cfg(0, 2, "1", "1.1"), false, 2, 30000);
        // A non-200 code leaves the count and interval at their seeds and ends with IS_TOURIST
        // true.
        launch("1", "{\"code\":0,\"closeAd\":1}", true, -5, 1);
        // A 200 reply with no obj also keeps both seeds, but IS_TOURIST ends false.
        launch("a", "{\"code\":200,\"closeAd\":0}", false, -5, 1);
    }

    @Test
    public void serverDownTriesThreeTimesThenGoesToMainWithoutAds() throws Exception {
        useFakeServer();
        AdConfig.setAppId("1");
        AdConfig.setSplashCodeId("");
        LauncherActivity l = open(LauncherActivity.class, null);
        await(l::isFinishing);
        assertEquals("MainActivity", nextClass());
        assertEquals(4, (int) hits.get("queryConfigByKey")); // the service-QQ fetch + three config tries
        assertTrue(AdConfig.IS_TOURIST); // no splash id: no ads
    }

    @Test
    public void closeAdMeansNoAdsYetTheMembershipGateAsksForLoginThenVip() throws Exception {
        newProcess();
        useFakeServer();
        answers.put("queryConfigByKey", cfg(1, 0, "1", "x"));
        MainActivity m = launchToMain();
        // closeAd 1 leaves the ad SDK unstarted, and no banner is added.
        assertNull(TTAdSdk.getAdManager());
        assertEquals(0, banners(m));
        tapGroup(m, 3); // 紫色: membership gate
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isBuy", false));
        // A saved user who is not VIP gets past the login step, and the gate then sends them to
        // VipActivity.
        UserManager.getInstance().saveUser(new User());
        tapGroup(m, 3);
        assertEquals("VipActivity", nextClass());
        tapGroup(m, 0); // 蓝色: the interstitial gate lets them through
        assertEquals("HomeColorListActivity", nextClass());
    }

    @Test
    public void savedVipUserRestartsWithoutAdsAndPassesTheGates() throws Exception {
        Screens.saveVipUser(); // bought on an earlier run
        newProcess();
        MainActivity m = launchToMain();
        // A saved VIP gets no banner and passes both gates straight to HomeColorListActivity.
        assertEquals(0, banners(m));
        tapGroup(m, 3);
        assertEquals("HomeColorListActivity", nextClass());
        tapGroup(m, 0);
        assertEquals("HomeColorListActivity", nextClass());
    }
}
