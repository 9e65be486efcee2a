package com.zaldavan.ylql.color.loginAndVip.wechatpay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Xml;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zaldavan.ylql.color.account.Md5Utils;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * WeChat Pay for the VIP page: places the order with WeChat Pay's unified order API and hands
 * the prepaid order to the WeChat app through the open SDK.
 */
public final class WechatPayTools {

    private static final String UNIFIED_ORDER_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder";
    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * Orders model with the merchant (appId, mchId, API key) and opens WeChat to pay it. Missing
     * merchant settings, a missing WeChat app, a refused order or a failed hand-over are reported
     * to listener with a non-zero code and a message; the order request runs off the main thread,
     * so the listener may be called on a background thread.
     */
    public static void wechatPayUnifyOrder(Activity activity, final String appId, final String mchId,
                                           final String key, final WechatModel model,
                                           final OnRequestListener listener) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(mchId) || TextUtils.isEmpty(key)) {
            listener.onCallback(BaseResp.ErrCode.ERR_COMM, "微信支付未配置");
            return;
        }
        final IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, true);
        if (!api.isWXAppInstalled()) {
            listener.onCallback(BaseResp.ErrCode.ERR_UNSUPPORT, "请先安装微信");
            return;
        }
        api.registerApp(appId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> answer;
                try {
                    answer = unifiedOrder(appId, mchId, key, model);
                } catch (Exception e) {
                    listener.onCallback(BaseResp.ErrCode.ERR_COMM, "微信下单失败");
                    return;
                }
                String prepayId = answer.get("prepay_id");
                if (!"SUCCESS".equals(answer.get("return_code")) || !"SUCCESS".equals(answer.get("result_code"))
                        || TextUtils.isEmpty(prepayId)) {
                    String reason = answer.get("err_code_des");
                    if (TextUtils.isEmpty(reason)) {
                        reason = answer.get("return_msg");
                    }
                    listener.onCallback(BaseResp.ErrCode.ERR_COMM, TextUtils.isEmpty(reason) ? "微信下单失败" : reason);
                    return;
                }
                PayReq req = new PayReq();
                req.appId = appId;
                req.partnerId = mchId;
                req.prepayId = prepayId;
                req.packageValue = "Sign=WXPay";
                req.nonceStr = nonce();
                req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                Map<String, String> signed = new TreeMap<>();
                signed.put("appid", req.appId);
                signed.put("partnerid", req.partnerId);
                signed.put("prepayid", req.prepayId);
                signed.put("package", req.packageValue);
                signed.put("noncestr", req.nonceStr);
                signed.put("timestamp", req.timeStamp);
                req.sign = sign(signed, key);
                if (!api.sendReq(req)) {
                    listener.onCallback(BaseResp.ErrCode.ERR_SENT_FAILED, "微信支付调起失败");
                }
            }
        }, "WechatPay").start();
    }

    /**
     * Posts the unified order (trade type APP) and answers WeChat's reply fields.
     */
    private static Map<String, String> unifiedOrder(String appId, String mchId, String key, WechatModel model)
            throws Exception {
        Map<String, String> params = new TreeMap<>();
        params.put("appid", appId);
        params.put("mch_id", mchId);
        params.put("nonce_str", nonce());
        params.put("body", model.getBody());
        params.put("attach", model.getPackageName());
        params.put("out_trade_no", model.getOrderNo());
        params.put("total_fee", model.getPrice());
        params.put("spbill_create_ip", "127.0.0.1");
        params.put("notify_url", model.getNotifyUrl());
        params.put("trade_type", "APP");
        params.put("sign", sign(params, key));

        StringBuilder xml = new StringBuilder("<xml>");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            xml.append('<').append(entry.getKey()).append("><![CDATA[").append(entry.getValue())
                    .append("]]></").append(entry.getKey()).append('>');
        }
        xml.append("</xml>");
        return parseXml(post(xml.toString()));
    }

    /**
     * WeChat Pay's MD5 signature: the non-empty parameters sorted by name as k=v joined with '&',
     * then "&key=" and the API key, hashed and upper-cased.
     */
    private static String sign(Map<String, String> sortedParams, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
            if (TextUtils.isEmpty(entry.getValue()) || "sign".equals(entry.getKey())) {
                continue;
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("key=").append(key);
        return Md5Utils.md5(sb.toString()).toUpperCase(Locale.US);
    }

    private static String nonce() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String post(String xml) throws IOException {
        byte[] body = xml.getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = (HttpURLConnection) new URL(UNIFIED_ORDER_URL).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * The text of each child element of the reply's root, by element name.
     */
    private static Map<String, String> parseXml(String xml) throws Exception {
        Map<String, String> fields = new HashMap<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                fields.put(parser.getName(), parser.nextText());
            }
            event = parser.next();
        }
        return fields;
    }
}
