/*
 * Singleton that loads and shows banner and full-screen ads through the ad SDK. Callers set the
 * hosting activity with setActivity before each show call. Completion is reported through the
 * EventBus: every path that ends a gated or full-screen flow calls postAdClosedEvent, and
 * subscribers in AdBaseActivity and AdGatedFragment match it against pendingActivity. The instance
 * needs AdSdkInit.init to have run first, because creating it asks AdSdkInit for the SDK manager.
 */
package com.zaldavan.ylql.color.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zaldavan.ylql.color.App;
import com.zaldavan.ylql.color.account.UserManager;
import com.zaldavan.ylql.color.loginAndVip.ui.LoginActivity;
import com.zaldavan.ylql.color.loginAndVip.ui.VipActivity;
import com.zaldavan.ylql.color.loginAndVip.ui.VipDialog;
import com.zaldavan.ylql.color.loginAndVip.ui.VipDialogCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class AdManager {

    @SuppressLint("StaticFieldLeak")
    private static AdManager instance;
    private Activity activity;
    /**
     * Runs on construction, so the first getInstance call throws the RuntimeException from
     * AdSdkInit.getAdManager if the SDK was not initialised.
     */
    private TTAdNative adNative = AdSdkInit.getAdManager().createAdNative(App.getContext());

    private void postAdClosedEvent() {
        EventBus.getDefault().post(new AdCloseEvent());
    }

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (instance == null) instance = new AdManager();
        // Recreates the native loader if it is null, so a later call can recover without replacing
        // the singleton.
        if (instance.adNative == null) instance.adNative = AdSdkInit.getAdManager().createAdNative(App.getContext());
        return instance;
    }

    /**
     * Returns this so calls can be chained; the stored activity is reused by later shows until
     * replaced.
     */
    public AdManager setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }


    public void showBannerAd(final ViewGroup mFlBannerContainer) {
        if (!AdConfig.ADENABLE) return;

        if(AdConfig.IS_TOURIST) return;

        // Requests up to 3 ads with an accepted size of 600 by 90, and only the first ad returned
        // is used below.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(AdConfig.getBannerCodeId())
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(600, 90)
                //当前为父布局的宽高，单位dp。
                .build();

        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.d("广告TAG", "showBannerBottom " + "code==" + i + ", message = " + s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads.get(0) == null) {
                    return;
                }
                TTNativeExpressAd mTTAd = ads.get(0);
                //设置轮播的时间间隔
                mTTAd.setSlideIntervalTime(30 * 500);
                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener()
                {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        //返回view的宽高 单位 dp
                        if (mFlBannerContainer != null) {
                            // The rendered view replaces anything already in the container, so
                            // repeated banners do not stack.
                            mFlBannerContainer.removeAllViews();
                            mFlBannerContainer.addView(view);
                        }
                    }
                });
                //dislike设置
                DislikeInfo info = mTTAd.getDislikeInfo();
                // The custom dialog is attached only when the ad offers at least one reason;
                // otherwise the SDK's own handling applies.
                if (info != null && info.getFilterWords() != null && !info.getFilterWords().isEmpty()) {
                    //自定义弹窗，传入的数据和从sdk获取的保持一致即可
                    AdDislikeDialog mAdDislikeDialog = new AdDislikeDialog(activity, info);
                    mAdDislikeDialog.setListener(filterWord -> {
                        // Any chosen reason, including a null one from the dialog, empties the
                        // container and removes the banner.
                        mFlBannerContainer.removeAllViews();
                        //用户选择不喜欢原因后，移除广告展示
                    });
                    mTTAd.setDislikeDialog(mAdDislikeDialog);
                }

                // Rendering is asynchronous; the container is filled later in onRenderSuccess.
                mTTAd.render();

            }
        });

    }

    /**
     * With ads enabled and not tourist, the VIP dialog decides: closing it shows a full-screen ad
     * and an existing VIP ends the flow at once. With ads enabled in tourist mode and membership
     * required, the user is sent to login or VipActivity and no close event is posted. Every other
     * case, for example ADENABLE false, posts the close event immediately.
     */
    public void showGatedAd(boolean requireMembership, boolean dialogOption) {
        if (AdConfig.ADENABLE && !AdConfig.IS_TOURIST) {
            VipDialog.showIfNotVip(activity, new VipDialogCallback() {
                @Override
                public void onClose() {
                    showFullScreenAd();
                }

                @Override
                public void onAlreadyVip() {
                    postAdClosedEvent();
                }
            }, dialogOption);
        } else if (requireMembership && AdConfig.ADENABLE) {
            if (!UserManager.getInstance().isLoggedIn()) {
                LoginActivity.launch(activity, true);
            } else {
                activity.startActivity(new Intent(activity, VipActivity.class));
            }
        } else {
            postAdClosedEvent();
        }
    }

    // 居中插屏
    public void showFullScreenAd() {
        // Even when no ad can be shown, the close event is still posted so the waiting screen's
        // callback runs.
        if (adNative == null || !AdConfig.ADENABLE || AdConfig.IS_TOURIST) {
            postAdClosedEvent();
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getFullScreenCodeId())
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .setOrientation(1)
                .build();
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.i("广告TAG", "插屏广告，" + i + " : " + s);
                // A load error ends the flow the same way a closed ad does.
                postAdClosedEvent();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d("广告TAG", "Callback --> " + "插屏广告" + " show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("广告TAG", "Callback --> " + "插屏广告" + " bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("广告TAG", "Callback --> " + "插屏广告" + " close");
                        // Only closing the ad posts the event; show, click, complete and skip just
                        // log.
                        postAdClosedEvent();
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d("广告TAG", "Callback --> " + "插屏广告" + " complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d("广告TAG", "Callback --> " + "插屏广告" + " skipped");
                    }
                });
                // Shows immediately in the activity last passed to setActivity.
                ttFullScreenVideoAd.showFullScreenVideoAd(activity);
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }

        });
    }
}
