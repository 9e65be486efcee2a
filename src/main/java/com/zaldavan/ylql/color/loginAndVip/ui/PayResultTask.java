/*
 * Acts on a WeChat payment result on the UI thread. Code 0 goes on to record the membership on the
 * server under the same order number. Any other code hides the loading dialog and shows the
 * returned message on the top bar.
 */
package com.zaldavan.ylql.color.loginAndVip.ui;

import com.zaldavan.ylql.color.ViewIds;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

final class PayResultTask implements Runnable {
    final PayCallback callback;
    final String message;
    final int resultCode;

    PayResultTask(PayCallback payCallback, int resultCode, String str) {
        this.callback = payCallback;
        this.resultCode = resultCode;
        this.message = str;
    }

    @Override
    public final void run() {
        if (this.resultCode == 0) {
            VipActivity.callUpdateVip(this.callback.activity, this.callback.orderNo);
            return;
        }
        VipActivity.callHideLoadingDialog(this.callback.activity);
        VipActivity vipActivity = this.callback.activity;
        VipActivity.callShowTopBarMessage(vipActivity, (QMUITopBarLayout) vipActivity.findViewCached(ViewIds.topBar), this.message);
    }
}
