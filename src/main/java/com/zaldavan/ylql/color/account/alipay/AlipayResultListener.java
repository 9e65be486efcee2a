package com.zaldavan.ylql.color.account.alipay;

/**
 * Receives the answer of an Alipay payment on the main thread.
 */
public interface AlipayResultListener {

    /**
     * status is Alipay's resultStatus ("9000" paid, "6001" cancelled by the user, other values
     * failed), result and memo are the texts Alipay returned with it.
     */
    void onPayResult(String status, String result, String memo);
}
