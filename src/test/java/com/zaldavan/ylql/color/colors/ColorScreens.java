package com.zaldavan.ylql.color.colors;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldavan.ylql.color.App;
import com.zaldavan.ylql.color.account.UserManager;
import com.zaldavan.ylql.color.loginAndVip.model.User;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** Shared steps of the colour-screen tests. */
public final class ColorScreens {
    /** Begins behind the gates: a VIP user saved by the test's own call. */
    public static void saveVipUser() {
        User user = new User();
        user.setIsVip(1);
        UserManager.getInstance().saveUser(user);
    }

    /** Screens left by other tests stay on the process-wide EventBus and would take the gates' close event. */
    public static void isolate() throws ReflectiveOperationException {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        UserManager.getInstance().saveUser(null);
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the IO loader's result on the main looper. */
    static RecyclerView loaded(RecyclerView list) throws InterruptedException {
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        return list;
    }

    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String clipboard() {
        ClipboardManager cm = (ClipboardManager) App.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** utilcodex's toast carries its text in its own view. */
    static boolean toastShows(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowToast.getLatestToast().getView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
