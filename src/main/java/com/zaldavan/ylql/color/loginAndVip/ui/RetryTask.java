/*
 * Runnable posted by UpdateCallback one second after a non-200 reply, resending the membership
 * update for the same activity and order number.
 */
package com.zaldavan.ylql.color.loginAndVip.ui;

final class RetryTask implements Runnable {
    final UpdateCallback callback;

    RetryTask(UpdateCallback updateCallback) {
        this.callback = updateCallback;
    }

    @Override
    public final void run() {
        VipActivity.callUpdateVip(this.callback.activity, this.callback.orderNo);
    }
}
