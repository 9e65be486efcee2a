/*
 * Runnable posted by ErrorCallback that resends the membership update for the same activity and
 * order number.
 */
package com.zaldavan.ylql.color.loginAndVip.ui;

final class ErrorRetryTask implements Runnable {
    final ErrorCallback callback;

    ErrorRetryTask(ErrorCallback errorCallback) {
        this.callback = errorCallback;
    }

    @Override
    public final void run() {
        VipActivity.callUpdateVip(this.callback.activity, this.callback.orderNo);
    }
}
