/*
 * Fragment counterpart of AdBaseActivity's ad gating: subclasses override onAdFlowComplete to run
 * once an ad or membership check is done. The same static pendingActivity and interval fields are
 * shared with AdBaseActivity. The hook runs directly when no ad is due, or later from adClose when
 * AdManager posts an AdCloseEvent.
 */
package com.zaldavan.ylql.color.ads;

import android.content.Intent;
import android.os.Bundle;

import com.zaldavan.ylql.color.account.UserManager;
import com.zaldavan.ylql.color.base.BaseFragment;
import com.zaldavan.ylql.color.loginAndVip.ui.LoginActivity;
import com.zaldavan.ylql.color.loginAndVip.ui.VipActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment 基类：广告或会员流程结束后回调 onAdFlowComplete
 */
public abstract class AdGatedFragment extends BaseFragment {


    protected void showInterstitialAd() {
        if (AdConfig.IS_TOURIST) {
            onAdFlowComplete();
            return;
        }
        // Within the interval, for example 60 s after the last interstitial with the default 2
        // minutes, the ad is skipped and the hook runs at once.
        if (System.currentTimeMillis() - AdBaseActivity.lastInterstitialTime < AdBaseActivity.adIntervalMillis) {
            onAdFlowComplete();
        } else {
            AdBaseActivity.pendingActivity = getClass().getName();
            AdManager.getInstance().setActivity(getActivity()).showGatedAd(false, false);
        }
    }

    protected void requireMembership() {
        if (AdConfig.IS_TOURIST) {
            // In tourist mode no ad is shown: a user who is not logged in is sent to login, a VIP
            // passes immediately, and anyone else is sent to VipActivity; only the VIP case calls
            // onAdFlowComplete here.
            if (!UserManager.getInstance().isLoggedIn()) {
                LoginActivity.launch(getActivity(), true);
            } else if (UserManager.getInstance().isVip()) {
                onAdFlowComplete();
            } else {
                startActivity(new Intent(getActivity(), VipActivity.class));
            }
        } else {
            AdBaseActivity.pendingActivity = getClass().getName();
            AdManager.getInstance().setActivity(getActivity()).showGatedAd(true, true);
        }
    }

    protected void onAdFlowComplete() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        // pendingActivity must be set before showGatedAd is called, or the resulting close event
        // would be ignored by this fragment.
        if (getClass().getName().equals(AdBaseActivity.pendingActivity)) {
            AdBaseActivity.pendingActivity = null;
            onAdFlowComplete();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }
}
