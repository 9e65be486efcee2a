package com.zaldavan.ylql.color.account.alipay.task;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.zaldavan.ylql.color.account.alipay.AlipayResultListener;

import java.util.Map;

/**
 * Pays a signed order string through the Alipay SDK on a background thread and hands
 * resultStatus, result and memo to the listener on the main thread.
 */
public final class AlipayPayTask {

    private final Activity activity;
    private String orderInfo;
    private AlipayResultListener resultListener;
    private boolean showLoading;

    public AlipayPayTask(Activity activity) {
        this.activity = activity;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setResultListener(AlipayResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Whether the Alipay SDK shows its own loading indicator while it works.
     */
    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    /**
     * Starts the payment. payV2 blocks until Alipay answers, so it runs off the main thread.
     */
    public void execute() {
        final String order = orderInfo;
        final boolean loading = showLoading;
        final AlipayResultListener listener = resultListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> answer = new PayTask(activity).payV2(order, loading);
                final String status = answer == null ? null : answer.get("resultStatus");
                final String result = answer == null ? null : answer.get("result");
                final String memo = answer == null ? null : answer.get("memo");
                if (listener == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPayResult(status, result, memo);
                    }
                });
            }
        }, "AlipayPayTask").start();
    }
}
