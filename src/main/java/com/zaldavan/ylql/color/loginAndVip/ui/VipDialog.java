/*
 * Shows a VIP upsell dialog that back press and outside touches cannot dismiss, so the user has to
 * tap one of its three image buttons. showIfNotVip is the entry point: VIP users skip the dialog
 * and get onAlreadyVip, and everyone else sees it. Buying sends logged-in users to VipActivity and
 * others to LoginActivity. The ad button calls onClose before the dialog dismisses.
 */
package com.zaldavan.ylql.color.loginAndVip.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zaldavan.ylql.color.R;
import com.zaldavan.ylql.color.ads.AdBaseActivity;
import com.zaldavan.ylql.color.account.UserManager;

public class VipDialog extends Dialog {

    public VipDialogCallback callback;
    /**
     * When true, initViews sets the ad button to GONE, leaving only buy and close.
     */
    private final boolean hideAd;
    private ImageView buyView, showAdView, closeView;


    public VipDialog(Context context, VipDialogCallback callback, boolean hideAd) {
        super(context, R.style.CustomDialog);
        this.callback = callback;
        this.hideAd = hideAd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_dialog_vip);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The views must be looked up before bindListeners runs, or the listeners would be set on
        // null fields.
        initViews();
        bindListeners();

    }

    private void bindListeners() {
        showAdView.setOnClickListener(this::onShowAdClick);
        buyView.setOnClickListener(this::onBuyClick);
        closeView.setOnClickListener(this::onCloseClick);
    }

    private void initViews() {
        buyView = findViewById(R.id.buy);
        showAdView = findViewById(R.id.showAd);
        closeView = findViewById(R.id.close);
        showAdView.setVisibility(hideAd ? View.GONE : View.VISIBLE);
    }

    private void onShowAdClick(View v) {
        if (callback != null) {
            callback.onClose();
        }
        // Stores the current wall-clock time in AdBaseActivity's static field, after the callback
        // has run.
        AdBaseActivity.lastInterstitialTime = System.currentTimeMillis();
        dismiss();
    }

    private void onBuyClick(View v) {
        if (UserManager.getInstance().isLoggedIn()) {
            getContext().startActivity(new Intent(getContext(), VipActivity.class));
        } else {
            LoginActivity.launch(getContext(), true);
        }
        dismiss();
    }

    private void onCloseClick(View v) {
        dismiss();
    }


    // 静态方法，根据用户是否为VIP决定显示或触发回调
    public static void showIfNotVip(Context context, VipDialogCallback callback, boolean hideAd) {
        if (UserManager.getInstance().isVip()) {
            callback.onAlreadyVip();  // 如果是VIP，触发回调
        } else {
            new VipDialog(context, callback, hideAd).show();  // 如果不是VIP，显示对话框
        }
    }
}
