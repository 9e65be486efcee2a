package com.zaldavan.ylql.color;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.zaldavan.ylql.color.activity.HomeColorListActivity;
import com.zaldavan.ylql.color.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/**
 * Not a test: the host's part of starting the app (README, "Run the app"). Starts the launcher activity that
 * the manifest names, with the backend stand-in on localhost, lets the app run its own start until MainActivity
 * shows, opens each tab, then a palette list as a user would, and saves a PNG of every screen under target/screens/.
 * Run: mvn test -Dtest=AppScreens -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppScreens {
    private final File dir = new File("target/screens");
    private int shot;

    @Test
    public void run() throws Exception {
        BackendServer.start(BackendServer.PORT);
        dir.mkdirs();
        App app = (App) RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        Dialog answered = null;
        for (int step = 0; step < 60 && !(activity instanceof MainActivity); step++) {
            if (intent != null) {
                activity = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing() && dialog != answered) {
                save(dialog.getWindow().getDecorView(), "consent");
                answered = dialog;
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            Thread.sleep(200); // the HTTP calls run on background threads
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            intent = shadowOf(activity).getNextStartedActivity();
        }
        if (!(activity instanceof MainActivity)) throw new AssertionError("MainActivity not reached: " + activity);
        QMUITabSegment tabs = activity.findViewById(ViewIds.tabSegment);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.selectTab(i);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            save(activity.getWindow().getDecorView(), "tab" + (i + 1));
        }
        // the user's taps: 全部 on 颜色搭配's first group, then 看广告 in its gate's dialog
        tabs.selectTab(0);
        Screens.homeRow((MainActivity) activity, 0).findViewById(R.id.iv_all).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.showAd).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        intent = shadowOf(activity).getNextStartedActivity();
        activity = Robolectric.buildActivity(HomeColorListActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
    }

    private void save(View root, String name) throws Exception {
        ShadowLooper.idleMainLooper();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getPath());
    }
}
