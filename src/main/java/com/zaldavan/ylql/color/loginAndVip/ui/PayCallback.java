/*
 * Receives the WeChat payment result and always hands the code and message to PayResultTask on the
 * UI thread, since handling them touches views and the loading dialog. It keeps the order number
 * for the follow-up server update.
 */
package com.zaldavan.ylql.color.loginAndVip.ui;

import com.zaldavan.ylql.color.loginAndVip.wechatpay.OnRequestListener;

final class PayCallback implements OnRequestListener {
    final VipActivity activity;
    final String orderNo;

    PayCallback(VipActivity vipActivity, String str) {
        this.activity = vipActivity;
        this.orderNo = str;
    }

    @Override
    public final void onCallback(int code, String message) {
        this.activity.runOnUiThread(new PayResultTask(this, code, message));
    }
}
