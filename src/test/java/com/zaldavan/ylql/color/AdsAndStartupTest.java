/*
 * Robolectric tests of the app's start and its ad and membership gates: the VIP dialog's choices
 * on gated MainActivity cards, the shared interstitial and banner intervals, the banner's dislike
 * dialog, the launcher's splash ad, the App start-up values and the personal-ads setting handed to
 * the ad SDK. Each test starts screens through start, which keeps their controllers so destroy can
 * tear them down afterwards, and drains the main looper after every click so posted work has run
 * before the assertions.
 */
package com.zaldavan.ylql.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.Utils;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zaldavan.ylql.color.account.UserManager;
import com.zaldavan.ylql.color.activity.ChinaTraditionalColorActivity;
import com.zaldavan.ylql.color.activity.LauncherActivity;
import com.zaldavan.ylql.color.activity.MainActivity;
import com.zaldavan.ylql.color.ads.AdBaseActivity;
import com.zaldavan.ylql.color.ads.AdDislikeDialog;
import com.zaldavan.ylql.color.ads.AdSdkInit;
import com.zaldavan.ylql.color.loginAndVip.model.User;
import com.zaldavan.ylql.color.loginAndVip.ui.LoginActivity;
import com.zaldavan.ylql.color.loginAndVip.ui.VipActivity;
import com.zaldavan.ylql.color.loginAndVip.ui.VipDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AdsAndStartupTest {
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void resetAdState() throws Exception {
        Screens.isolate();
    }

    @After
    public void destroy() {
        // Pauses, stops and destroys every screen started in the test, in start order.
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
    }

    private <T extends Activity> T start(Class<T> cls) {
        // setup runs create, start, resume and makes the activity visible, so views exist when the
        // test looks them up.
        ActivityController<T> c = Robolectric.buildActivity(cls).setup();
        controllers.add(c);
        idle();
        return c.get();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    private static void click(View v) {
        v.performClick();
        idle();
    }

    private static View gateView(MainActivity a, int tab, int id) {
        // Fragments are taken by position in the fragment manager, which the tests use as the tab
        // index.
        Fragment f = a.getSupportFragmentManager().getFragments().get(tab);
        return f.requireView().findViewById(id);
    }

    /** The next screen a started: its class name, or its action when it names no class. */
    private static Intent assertStarted(Activity a, String name) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Explicit intents are compared by component class name, implicit ones by action, so
        // ACTION_GET_CONTENT is checked the same way as a screen class; each call consumes one
        // intent, so the next call sees the following one.
        assertEquals(name, i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
        return i;
    }

    private static Intent assertStarted(Activity a, Class<?> cls) {
        return assertStarted(a, cls.getName());
    }

    private static View byDescription(View root, String text) {
        ArrayList<View> out = new ArrayList<>();
        root.findViewsWithText(out, text, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Fails with an index error when no view carries that content description.
        return out.get(0);
    }

    private static VipDialog vipDialog() {
        // The cast fails if the latest dialog is of another kind.
        VipDialog d = (VipDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void interstitialGateWatchesAdThenOnlyTheWaitingScreenContinues() {
        MainActivity a = start(MainActivity.class);
        click(gateView(a, 1, ViewIds.traditionalColorView));
        VipDialog d = vipDialog();
        // An interstitial gate offers all three choices: buy, watch an ad and close.
        for (int id : new int[]{R.id.buy, R.id.showAd, R.id.close}) {
            assertEquals(View.VISIBLE, d.findViewById(id).getVisibility());
        }
        // Nothing starts until a choice is made in the dialog.
        assertNull(shadowOf(a).getNextStartedActivity());

        click(d.findViewById(R.id.showAd)); // the full-screen ad plays; its close posts AdCloseEvent
        assertFalse(d.isShowing());
        // The waiting card's screen starts with its title as an extra.
        assertEquals("中国传统色彩", assertStarted(a, ChinaTraditionalColorActivity.class).getStringExtra("title"));
        // the other gated tabs (取色 would open the picker) do not react to the event
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void interstitialAndBannerIntervalsAreSharedByAllScreens() {
        MainActivity a = start(MainActivity.class);
        View card = gateView(a, 1, ViewIds.traditionalColorView);
        click(card);
        VipDialog d = vipDialog();
        click(d.findViewById(R.id.showAd));
        assertStarted(a, ChinaTraditionalColorActivity.class);
        // A second tap within the interval passes without a dialog, so the latest dialog is still
        // the first one.
        click(card); // inside the interval: completes at once, no new dialog
        assertSame(d, ShadowDialog.getLatestDialog());
        assertStarted(a, ChinaTraditionalColorActivity.class);

        assertEquals(1, ((ViewGroup) a.findViewById(ViewIds.adContainer)).getChildCount());
        ChinaTraditionalColorActivity other = start(ChinaTraditionalColorActivity.class);
        // A second screen started right after gets no banner, because the banner interval is
        // shared.
        assertEquals(0, ((ViewGroup) other.findViewById(ViewIds.ad_container)).getChildCount());
        // Shortening the shared interval and moving the last banner time 30000 ms back puts the
        // next screen outside it.
        AdBaseActivity.adIntervalMillis = 30000; // the config's shortest interval
        AdBaseActivity.lastBannerTime -= 30000;  // 30 s later
        other = start(ChinaTraditionalColorActivity.class);
        // The newly started screen now shows a banner.
        assertEquals(1, ((ViewGroup) other.findViewById(ViewIds.ad_container)).getChildCount());
    }

    @Test
    public void vipDialogChoicesAndTheMembershipGate() {
        MainActivity a = start(MainActivity.class);
        View card = gateView(a, 1, ViewIds.traditionalColorView);
        View pick = gateView(a, 2, R.id.iv_img);
        click(card);
        VipDialog d = vipDialog();
        click(d.findViewById(R.id.close)); // only closes; 颜色类别 keeps its choice
        assertFalse(d.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());

        click(pick); // membership gate: no ad choice
        d = vipDialog();
        // The membership gate hides the ad choice, leaving buy and close.
        assertEquals(View.GONE, d.findViewById(R.id.showAd).getVisibility());
        click(d.findViewById(R.id.buy));
        assertFalse(d.isShowing());
        // With nobody logged in, buy goes to login with isBuy true.
        assertTrue(assertStarted(a, LoginActivity.class).getBooleanExtra("isBuy", false));

        // Once any user is saved, buy opens the VIP screen directly.
        UserManager.getInstance().saveUser(new User());
        click(pick);
        click(vipDialog().findViewById(R.id.buy));
        assertStarted(a, VipActivity.class);

        Screens.saveVipUser();
        // Kept to prove that the next tap shows no new dialog.
        d = (VipDialog) ShadowDialog.getLatestDialog();
        click(pick); // an existing VIP (ads off) passes at once; only 取色, the waiting screen, continues
        assertSame(d, ShadowDialog.getLatestDialog());
        assertStarted(a, Intent.ACTION_GET_CONTENT);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void bannerFillsItsContainerAndDislikeRemovesIt() {
        MainActivity a = start(MainActivity.class);
        ViewGroup container = a.findViewById(ViewIds.adContainer);
        assertEquals(1, container.getChildCount());
        // The × close button is found by its content description.
        click(byDescription(container, "×"));
        AdDislikeDialog d = (AdDislikeDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ListView list = d.findViewById(R.id.lv_dislike_custom);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            words.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        // nested second options at any depth are listed flat, without their parents
        assertEquals(Arrays.asList("不感兴趣", "重复出现", "屏蔽该广告主", "内容低俗", "虚假欺诈"), words);
        // Index 3 is 内容低俗 in the list above; picking it closes the dialog and empties the
        // container.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        idle();
        assertFalse(d.isShowing());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void splashAdShowsInItsContainerThenSkipOrTimeOverOpensMain() throws Exception {
        // The launcher's start needs the local backend listening on its port.
        BackendServer.start(BackendServer.PORT);
        for (boolean skip : new boolean[]{true, false}) {
            LauncherActivity l = start(LauncherActivity.class);
            ViewGroup container = l.findViewById(R.id.splash_container);
            // Polls until the splash view is in the container, rather than asserting after a
            // single idle.
            Screens.await(() -> container.getChildCount() == 1);
            assertEquals(View.VISIBLE, container.getVisibility());
            assertNull(shadowOf(l).getNextStartedActivity());
            if (skip) {
                click(byDescription(container, "跳过"));
            } else {
                // Without a skip, letting two seconds of main-looper time pass is enough for the
                // splash to end and MainActivity to start.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            }
            assertStarted(l, MainActivity.class);
            // The launcher finishes itself, so back does not return to it.
            assertTrue(l.isFinishing());
        }
    }

    @Test
    public void startUpPreparesTheAppBeforeAnyScreen() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getContext());
        assertSame(app, Utils.getApp());
        // The image path is a folder named after the app under the public Pictures directory.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath() + "/" + app.getString(R.string.app_name), app.getImgPath());
    }

    @Test
    public void personalAdsChoiceIsSavedAndSentAsOneOrZero() throws Exception {
        // Personal ads are on until turned off.
        assertTrue(AdSdkInit.isPersonalAdsOn());
        AdSdkInit.updatePersonalAds(false);
        assertFalse(AdSdkInit.isPersonalAdsOn());
        // The choice reaches the SDK as a JSON list with one personal_ads_type entry, 0 for off
        // and 1 for on.
        assertEquals("[{\"name\":\"personal_ads_type\",\"value\":\"0\"}]", sdkData());
        AdSdkInit.updatePersonalAds(true);
        assertTrue(AdSdkInit.isPersonalAdsOn());
        assertEquals("[{\"name\":\"personal_ads_type\",\"value\":\"1\"}]", sdkData());
    }

    /** The personalisation data the app last handed to the ad SDK. */
    private static String sdkData() throws Exception {
        // Reads the private static config of TTAdSdk and then its data field by reflection; both
        // field names must match that class.
        Field config = TTAdSdk.class.getDeclaredField("config");
        config.setAccessible(true);
        Object c = config.get(null);
        Field data = c.getClass().getDeclaredField("data");
        data.setAccessible(true);
        return (String) data.get(c);
    }
}
