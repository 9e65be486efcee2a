package com.zaldavan.ylql.color.colors;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldavan.ylql.color.App;
import com.zaldavan.ylql.color.account.UserManager;
import com.zaldavan.ylql.color.loginAndVip.model.User;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Shared steps of the colour-screen tests. */
final class ColorScreens {
    /** Starts behind the gates: a VIP user saved through the app's own call. */
    static void saveVipUser() {
        User user = new User();
        user.setIsVip(1);
        UserManager.getInstance().saveUser(user);
    }

    /** Lets the IO loaders finish and the main looper deliver their results. */
    static RecyclerView loaded(RecyclerView list) throws InterruptedException {
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        return list;
    }

    static String clipboard() {
        ClipboardManager cm = (ClipboardManager) App.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** True when the latest toast (utilcodex puts its text in its own view) shows the text. */
    static boolean toastShows(String text) {
        Toast toast = ShadowToast.getLatestToast();
        ArrayList<View> found = new ArrayList<>();
        if (toast != null) toast.getView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
