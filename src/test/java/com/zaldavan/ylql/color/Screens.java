package com.zaldavan.ylql.color;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldavan.ylql.color.App;
import com.zaldavan.ylql.color.account.UserManager;
import com.zaldavan.ylql.color.activity.MainActivity;
import com.zaldavan.ylql.color.ads.AdBaseActivity;
import com.zaldavan.ylql.color.ads.AdConfig;
import com.zaldavan.ylql.color.ads.AdSdkInit;
import com.zaldavan.ylql.color.loginAndVip.model.User;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Shared steps of the screen tests. */
public final class Screens {
    /** Begins behind the gates: a VIP user saved by the test's own call. */
    public static void saveVipUser() {
        User user = new User();
        user.setIsVip(1);
        UserManager.getInstance().saveUser(user);
    }

    /**
     * Statics outlive a test: a fresh EventBus (screens left by other tests would take the gates' close event),
     * logged out, ads on with no interval running, and the ad SDK started as the launcher would have.
     */
    public static void isolate() throws ReflectiveOperationException {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        UserManager.getInstance().saveUser(null);
        AdConfig.ADENABLE = true;
        AdConfig.IS_TOURIST = false;
        AdBaseActivity.adIntervalMillis = 120000;
        AdBaseActivity.lastInterstitialTime = 0;
        AdBaseActivity.lastBannerTime = 0;
        AdBaseActivity.pendingActivity = null;
        AdSdkInit.init(null);
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper, its clock moving on, while other threads work, until done holds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Waits for the IO loader's result on the main looper. */
    public static RecyclerView loaded(RecyclerView list) throws InterruptedException {
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        return list;
    }

    /** 颜色搭配, MainActivity's first tab. */
    public static View home(MainActivity main) {
        return main.getSupportFragmentManager().getFragments().get(0).getView();
    }

    /** The home grid's group at index (0 蓝色, 3 紫色), once loaded. */
    public static View homeRow(MainActivity main, int index) throws InterruptedException {
        return loaded(home(main).findViewById(ViewIds.recyclerView)).getChildAt(index);
    }

    public static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static String clipboard() {
        ClipboardManager cm = (ClipboardManager) App.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** utilcodex's toast carries its text in its own view. */
    public static boolean toastShows(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowToast.getLatestToast().getView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
