package com.zaldavan.ylql.color.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen sizes for sizing ad slots. Sizes are those of the whole display, system bars included.
 */
public class ScreenUtils {

    private static DisplayMetrics realMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            dm.setTo(context.getResources().getDisplayMetrics());
        }
        return dm;
    }

    /**
     * Screen width in px.
     */
    public static int getScreenWidth(Context context) {
        return realMetrics(context).widthPixels;
    }

    /**
     * Screen height in px.
     */
    public static int getScreenHeight(Context context) {
        return realMetrics(context).heightPixels;
    }

    /**
     * Screen width in dp.
     */
    public static float getScreenWidthDp(Context context) {
        return px2dp(context, getScreenWidth(context));
    }

    /**
     * px to dp with the display density, for example 1080 px at density 3 gives 360 dp.
     */
    public static float px2dp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
