package com.zaldavan.ylql.color.loginAndVip.wechatpay;

/**
 * Receives the outcome of a WeChat payment, possibly on a background thread.
 */
public interface OnRequestListener {

    /**
     * code 0 means paid; any other code is a failure (WeChat's BaseResp.ErrCode values) and
     * message says what went wrong.
     */
    void onCallback(int code, String message);
}
