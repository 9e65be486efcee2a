package com.zaldavan.ylql.color.account.alipay;

import android.util.Base64;
import android.util.Log;

import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds and signs the order string that the Alipay SDK pays (method alipay.trade.app.pay).
 */
public final class AlipayOrderUtils {

    private static final String TAG = "AlipayOrderUtils";

    /**
     * The public parameters of an app payment order. biz_content is the JSON of the business
     * part: out_trade_no orderNo, total_amount price (yuan), subject, body packageName (tells the
     * server which app sold it) and product_code QUICK_MSECURITY_PAY. rsa2 chooses sign_type
     * RSA2 (SHA256withRSA) over RSA (SHA1withRSA).
     */
    public static Map<String, String> buildOrderMap(String appId, boolean rsa2, String packageName,
                                                    String price, String subject, String orderNo) {
        Map<String, String> biz = new LinkedHashMap<>();
        biz.put("timeout_express", "30m");
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        biz.put("total_amount", price);
        biz.put("subject", subject);
        biz.put("body", packageName);
        biz.put("out_trade_no", orderNo);

        Map<String, String> map = new LinkedHashMap<>();
        map.put("app_id", appId);
        map.put("biz_content", new GsonBuilder().disableHtmlEscaping().create().toJson(biz));
        map.put("charset", "utf-8");
        map.put("method", "alipay.trade.app.pay");
        map.put("sign_type", rsa2 ? "RSA2" : "RSA");
        map.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        map.put("version", "1.0");
        return map;
    }

    /**
     * The parameters sorted by key as key=value pairs joined with '&', each value URL-encoded
     * (UTF-8).
     */
    public static String buildOrderString(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (String key : sortedKeys(map)) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(urlEncode(map.get(key)));
        }
        return sb.toString();
    }

    /**
     * "sign=" followed by the URL-encoded Base64 signature of the sorted, unencoded key=value
     * string, made with the PKCS#8 private key given in Base64. A key that cannot be read or used
     * gives an empty signature (logged), which Alipay then refuses.
     */
    public static String sign(Map<String, String> map, String privateKey, boolean rsa2) {
        StringBuilder content = new StringBuilder();
        for (String key : sortedKeys(map)) {
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(key).append('=').append(map.get(key));
        }
        String signature = "";
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signer = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
            signer.initSign(key);
            signer.update(content.toString().getBytes(StandardCharsets.UTF_8));
            signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "Could not sign the order", e);
        }
        return "sign=" + urlEncode(signature);
    }

    private static List<String> sortedKeys(Map<String, String> map) {
        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys);
        return keys;
    }

    private static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new IllegalStateException(e);
        }
    }
}
