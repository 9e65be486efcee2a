package com.zaldavan.ylql.color.loginAndVip.wechatpay;

/**
 * One WeChat order: the merchant order number, the amount in fen, the goods description, the
 * selling app's package name and the URL WeChat notifies when the order is paid.
 */
public final class WechatModel {

    private final String orderNo;
    private final String price;
    private final String body;
    private final String packageName;
    private final String notifyUrl;

    public WechatModel(String orderNo, String price, String body, String packageName, String notifyUrl) {
        this.orderNo = orderNo;
        this.price = price;
        this.body = body;
        this.packageName = packageName;
        this.notifyUrl = notifyUrl;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPrice() {
        return price;
    }

    public String getBody() {
        return body;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }
}
