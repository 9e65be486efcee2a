/*
 * Launch screen that fetches ad settings from a remote config query, turns the reply into the
 * static flags in AdConfig and AdBaseActivity, and then either shows a splash ad or opens
 * MainActivity. Control runs from initData to loadRemoteConfig or loadAdConfig, then
 * proceedToSplash, checkAdAndLaunch, the ad SDK init when needed, and loadSplashAd. Each exit from
 * that chain calls goToMain: tourist mode, a failed SDK init, a load error or timeout, a missing
 * ad, or the ad being skipped or running out. Both config loaders share retryCount, and
 * AdConfig.IS_TOURIST decides at each step whether ads are skipped.
 */
package com.zaldavan.ylql.color.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.zaldavan.ylql.color.R;
import com.zaldavan.ylql.color.account.CustomerServiceConfig;
import com.zaldavan.ylql.color.account.UserManager;
import com.zaldavan.ylql.color.ads.AdBaseActivity;
import com.zaldavan.ylql.color.ads.AdConfig;
import com.zaldavan.ylql.color.ads.AdSdkInit;
import com.zaldavan.ylql.color.ads.ScreenUtils;
import com.zaldavan.ylql.color.base.BaseActivity;
import com.zaldavan.ylql.color.loginAndVip.model.AdConfigModel;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import k.f.i.r;
import k.f.i.t;

/**
 * 启动页
 */
public class LauncherActivity extends BaseActivity {

    /**
     * Assigned by LauncherActivity_ViewBinding from splash_container. loadSplashAd puts the ad
     * view here and onDestroy empties it.
     */
    @BindView(R.id.splash_container)
    @SuppressLint("NonConstantResourceId")
    FrameLayout mSplashContainer;

    //重试次数 3次
    private int retryCount = 1;
    // 是否显示小尺寸广告位的开关
    private boolean useSmallAdSize = false;

    /**
     * Finishing right after starting MainActivity means Back from the main screen does not come
     * back here.
     */
    private void goToMain() {
        startActivity(new Intent(context, MainActivity.class));
        finish();
    }

    /**
     * 获取相关广告配置
     */
    private void loadAdConfig() {

        //获取广告信息
        t params = r.p("api/queryConfigByKey");
        // The lookup key is the ad app id already held in AdConfig. initData only picks this
        // loader when that id is not "1" and a splash code id is stored.
        params.s("key", AdConfig.getAppId());
        // RxLife.asOnMain delivers the reply on the main thread and ties the subscription to this
        // activity's lifecycle, so the callbacks can call getString and start activities.
        ObservableLife<AdConfigModel> userLife = params.b(AdConfigModel.class).to(RxLife.asOnMain(this));
        userLife.subscribe(new io.reactivex.rxjava3.observers.DisposableObserver<AdConfigModel>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(AdConfigModel datas) {
                int code = datas.getCode();
                // A code other than 200, or a reply with no obj map, skips the channel rules and
                // uses only closeAd: 1 turns tourist mode on and any other value turns it off.
                if (code == 200) {
                    Map<String, String> data = datas.getObj();
                    if (null != data) {
                        String status = data.get("status");
                        // Example: status "0" together with an entry under this build's channel
                        // name equal to "1.1" (compared ignoring case) sets tourist mode before
                        // closeAd is looked at.
                        if ("0".equals(status)
                                && "1.1".equalsIgnoreCase(data.get(getString(R.string.channel)))) {
                            //VIP版本 不显示广告
                            AdConfig.IS_TOURIST = true;
                        } else {
                            String channel = getString(R.string.channel);
                            // A closeAd of -1 falls back to the "1.1" entry check. Other closeAd
                            // values decide directly only for the huawei and vivo channels:
                            // closeAd 1 on vivo gives true and closeAd 0 gives false, while every
                            // other channel again uses the "1.1" entry.
                            if (datas.getCloseAd() == -1) {
                                AdConfig.IS_TOURIST = "1.1".equalsIgnoreCase(data.get(getString(R.string.channel)));
                            } else {
                                if ("huawei".equals(channel) || "vivo".equals(channel)) {
                                    AdConfig.IS_TOURIST = datas.getCloseAd() == 1;
                                } else {
                                    AdConfig.IS_TOURIST = "1.1".equalsIgnoreCase(data.get(getString(R.string.channel)));
                                }
                            }
                        }
                        //广告次数
                        AdConfig.adCount = datas.getVacation();
                        // The vacation value is stored as the ad count first. Status "0" then
                        // overrides it to 0 and sets a two-minute interval.
                        if ("0".equals(status)) {
                            //广告间隔两分钟
                            AdBaseActivity.adIntervalMillis = 120000;
                            AdConfig.adCount = 0;
                        } else {
                            // Only counts 0, 1 and 2 change adIntervalMillis, to 120000, 60000 and
                            // 30000 ms. Any other count leaves the interval at the value it
                            // already held.
                            if (AdConfig.adCount == 0) {
                                //广告间隔两分钟
                                AdBaseActivity.adIntervalMillis = 120000;
                            } else if (AdConfig.adCount == 1) {
                                //广告间隔1分钟
                                AdBaseActivity.adIntervalMillis = 60000;
                            } else if (AdConfig.adCount == 2) {
                                //广告间隔30秒
                                AdBaseActivity.adIntervalMillis = 30000;
                            }
                        }
                    } else {
                        AdConfig.IS_TOURIST = datas.getCloseAd() == 1;
                    }
                } else {
                    AdConfig.IS_TOURIST = datas.getCloseAd() == 1;
                }
                // Reached after every delivered reply, whichever branch set the flags, so the
                // splash step always follows a result.
                proceedToSplash();
            }

            @Override
            public void onError(Throwable e) {
                // retryCount starts at 1. The first failure raises it to 2 and retries, and the
                // second raises it to 3 and retries. The third sees 3 > 2 and moves on with
                // whatever AdConfig already holds, so at most three requests are made.
                if (retryCount > 2) {
                    proceedToSplash();
                } else {
                    retryCount++;
                    loadAdConfig();
                }
            }
        });

    }

    /**
     * 初始化Umeng+ SDK
     */
    private void initUmengSdk() {
        // Umeng analytics is only initialised on the ad path, from checkAdAndLaunch, with the
        // build's channel string; tourist mode never reaches this call.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        //统计
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * 检查是否需要显示开屏广告
     */
    private void checkAdAndLaunch() {
        // IS_TOURIST here reflects the config reply, the retry fallback and the empty-code check
        // in proceedToSplash. When it is set, the launcher goes straight to MainActivity without
        // touching either SDK.
        if (!AdConfig.IS_TOURIST) {
            //初始化Umeng SDK
            initUmengSdk();
            Log.i("广告TAG", "开始初始化");
            // If the ad SDK already reports a successful init, the splash load starts at once.
            // Otherwise AdSdkInit.init runs first and the load starts from its success callback.
            if (TTAdSdk.isInitSuccess()) {
                Log.i("广告TAG", "初始化成功1");
                loadSplashAd();
            } else {
                AdSdkInit.init(new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        Log.i("广告TAG", "初始化成功");
                        loadSplashAd();
                    }

                    @Override
                    public void fail(int code, String msg) {
                        Log.i("广告TAG", "初始化失败");
                        // A failed ad SDK init is treated as VIP, so later checks of IS_TOURIST show
                        // no ads.
                        AdConfig.IS_TOURIST = true;
                        goToMain();
                    }
                });
            }
        } else {
            goToMain();
        }
    }

    /**
     * 加载启动页广告
     */
    private void loadSplashAd() {
        // The express size is passed in dp and the image size in pixels, as the AdSlot builder
        // expects. At a density of 3, a 2340 px screen height gives 780 dp.
        float expressViewWidth = ScreenUtils.getScreenWidthDp(this);
        int imageAcceptedWidth = ScreenUtils.getScreenWidth(this);
        int imageAcceptedHeight = ScreenUtils.getScreenHeight(this);
        float expressViewHeight = ScreenUtils.px2dp(this, imageAcceptedHeight);
        // The flag starts false, so the full screen is requested by default. When it is on, both
        // heights shrink to four fifths: 2340 px becomes 1872 px and 780 dp becomes 624 dp.
        if (useSmallAdSize) {
            expressViewHeight = expressViewHeight * 4.f / 5;
            imageAcceptedHeight = (int) (imageAcceptedHeight * 4 / 5.f);
        }
        // The ad manager is only read after an init check has passed, either isInitSuccess or the
        // init success callback.
        TTAdNative adNative = AdSdkInit.getAdManager().createAdNative(this);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getSplashCodeId())
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(imageAcceptedWidth, imageAcceptedHeight)
                .build();
        // The last argument, 3000, is the load timeout in milliseconds. If no ad arrives in that
        // time, onTimeout sends the user to MainActivity.
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", message + "");
                goToMain();

            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d("广告TAG", "开屏广告请求成功");
                // A null ad counts as a failure and leaves at once, before any listener is
                // attached.
                if (ad == null) {
                    goToMain();
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // The view is shown only if the ad supplied one, the container is bound and the
                // activity is not already closing. Calling removeAllViews first keeps a single
                // splash view in the container.
                if (view != null && mSplashContainer != null && !LauncherActivity.this.isFinishing()) {
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                    mSplashContainer.setVisibility(View.VISIBLE);
                    //VIP版本 开屏广告不可点击
                    if (AdConfig.IS_TOURIST) {
                        // Both the container and the ad's own view are disabled, because disabling
                        // a parent does not stop a child view from taking taps.
                        mSplashContainer.setClickable(false);
                        mSplashContainer.setEnabled(false);
                        view.setClickable(false);
                        view.setEnabled(false);
                    }
                } else {
                    goToMain();
                }
                // Only skip and time-over leave the launcher; a click or a show just logs and
                // keeps this screen open.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("广告TAG", "onAdSkip");
                        goToMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("广告TAG", "onAdTimeOver");
                        goToMain();
                    }
                });
                // The download listener is attached only to ads whose interaction type is an app
                // download.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Set by the first active-download event and never cleared for this
                        // listener instance.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }
                    });
                }
            }

            @Override
            public void onTimeout() {
                // Load timeout after the 3000 ms passed below; it takes the same exit as a load
                // error.
                goToMain();
            }
        }, 3000);
    }

    /**
     * 获取相关广告配置
     */
    private void loadRemoteConfig() {

        //获取广告信息
        t params = r.p("api/queryConfigByKey");
        // Unlike loadAdConfig, the lookup key is the app's package name. The reply then supplies
        // the app id and ad code ids that AdConfig lacked.
        params.s("key", "com.zaldavan.ylql.color");
        ObservableLife<AdConfigModel> userLife = params.b(AdConfigModel.class).to(RxLife.asOnMain(this));
        userLife.subscribe(new io.reactivex.rxjava3.observers.DisposableObserver<AdConfigModel>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(AdConfigModel datas) {
                int code = datas.getCode();
                if (code == 200) {
                    Map<String, String> data = datas.getObj();
                    if (null != data) {
                        // The reply map is read by fixed keys, whatever the build's channel:
                        // appName gives the app id, and the huawei, vivo, xiaomi and oppo entries
                        // give the splash, reward, full-screen and banner code ids. A missing key
                        // passes null to the setter.
                        AdConfig.setAppId(data.get("appName"));
                        AdConfig.setSplashCodeId(data.get("huawei"));
                        AdConfig.setRewardCodeId(data.get("vivo"));
                        AdConfig.setFullScreenCodeId(data.get("xiaomi"));
                        AdConfig.setBannerCodeId(data.get("oppo"));
                        String channel = getString(R.string.channel);
                        // The tourist rules match the else branch of loadAdConfig. Unlike
                        // loadAdConfig, status "0" with a "1.1" channel entry does not force
                        // tourist mode here.
                        if (datas.getCloseAd() == -1) {
                            AdConfig.IS_TOURIST = "1.1".equalsIgnoreCase(data.get(getString(R.string.channel)));
                        } else {
                            if ("huawei".equals(channel) || "vivo".equals(channel)) {
                                AdConfig.IS_TOURIST = datas.getCloseAd() == 1;
                            } else {
                                AdConfig.IS_TOURIST = "1.1".equalsIgnoreCase(data.get(getString(R.string.channel)));
                            }
                        }
                        //广告次数
                        AdConfig.adCount = datas.getVacation();
                        // Here status only affects the ad count and the interval, not tourist
                        // mode.
                        if ("0".equals(data.get("status"))) {
                            //广告间隔两分钟
                            AdBaseActivity.adIntervalMillis = 120000;
                            AdConfig.adCount = 0;
                        } else {
                            if (AdConfig.adCount == 0) {
                                //广告间隔两分钟
                                AdBaseActivity.adIntervalMillis = 120000;
                            } else if (AdConfig.adCount == 1) {
                                //广告间隔1分钟
                                AdBaseActivity.adIntervalMillis = 60000;
                            } else if (AdConfig.adCount == 2) {
                                //广告间隔30秒
                                AdBaseActivity.adIntervalMillis = 30000;
                            }
                        }
                    } else {
                        AdConfig.IS_TOURIST = datas.getCloseAd() == 1;
                    }
                } else {
                    AdConfig.IS_TOURIST = datas.getCloseAd() == 1;
                }
                // If the reply carried no splash code, proceedToSplash turns tourist mode on and
                // no ad is requested.
                proceedToSplash();
            }

            @Override
            public void onError(Throwable e) {
                // Shares retryCount with loadAdConfig. Starting from 1, three requests are made
                // before moving on with the settings AdConfig already holds.
                if (retryCount > 2) {
                    proceedToSplash();
                } else {
                    retryCount++;
                    loadRemoteConfig();
                }
            }
        });
    }

    /**
     * 继续进入开屏：检查广告码后延迟启动
     */
    private void proceedToSplash() {
        //无广告码则直接认为 VIP
        if (TextUtils.isEmpty(AdConfig.getSplashCodeId())) {
            // This also covers the fallback after three failed requests when no splash code id was
            // ever stored.
            AdConfig.IS_TOURIST = true;
        }
        // checkAdAndLaunch runs on the main thread after a 500 ms delay, unless the launcher is
        // closing by then.
        new Handler(getMainLooper()).postDelayed(() -> {
            if (!isFinishing()) checkAdAndLaunch();
        }, 500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }


    @Override
    protected void initData() {
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT is set when the launch intent only brings an existing
        // task forward. Finishing at once keeps the config and ad flow from running a second time
        // over the running app.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        CustomerServiceConfig.fetchServiceQq();

        UserManager.getInstance().loadUser();

        //获取广告配置
        if ("1".equals(AdConfig.getAppId()) || TextUtils.isEmpty(AdConfig.getSplashCodeId())) {
            // When the app id is "1" or no splash code id is stored, the package-name query runs
            // to fill in the ids. Otherwise the stored app id is sent as the key.
            loadRemoteConfig();
        } else {
            loadAdConfig();
        }
    }

    @Override
    public void finish() {
        // Every finish, including the one in goToMain, passes 0 for both animations, so no exit
        // transition plays. MainActivity then plays its own fade-in.
        super.finish();
        //去掉进入退出动画
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Clearing the container releases the splash ad view when the launcher is destroyed. The
        // null check covers a destroy that happens before binding.
        if (null != mSplashContainer) {
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }
}
