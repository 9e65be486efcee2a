/*
 * Base activity that throttles banner ads with timestamps shared by every screen. It also runs
 * onAdClosed once an ad flow that this screen's class started has ended. The static interval and
 * timestamps are also read by AdGatedFragment. pendingActivity names the class waiting for the
 * next AdCloseEvent.
 */
package com.zaldavan.ylql.color.ads;

import android.os.Bundle;
import android.view.ViewGroup;

import com.zaldavan.ylql.color.base.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AdBaseActivity extends BaseActivity {

    /**
     * 广告间隔时间
     */
    public static long adIntervalMillis = 2 * 60 * 1000;
    public static long lastInterstitialTime;
    public static long lastBannerTime;


    protected void showBanner(ViewGroup container) {
        if(AdConfig.IS_TOURIST){
            return;
        }
        // Example with the default 120000 ms: a banner at t=0 blocks calls at t=90 s, and the next
        // banner shows at t=120 s; since lastBannerTime starts at 0, the first call always shows.
        if (System.currentTimeMillis() - lastBannerTime >= adIntervalMillis) {
            lastBannerTime = System.currentTimeMillis();
            // adIntervalMillis 毫秒后才执行 | 默认 2 分钟
            AdManager.getInstance().setActivity(this).showBannerAd(container);
        }

    }

    protected void onAdClosed() {

    }

    /**
     * Holds the class name of the screen awaiting an ad close; a new gated flow overwrites it, so
     * only the latest requester is notified.
     */
    public static String pendingActivity;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        // Matching is by class name, so any live instance of the same class reacts; clearing the
        // field first keeps a second event from firing onAdClosed again.
        if (getClass().getName().equals(pendingActivity)) {
            pendingActivity = null;
            onAdClosed();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }
}
