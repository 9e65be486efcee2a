package com.zaldavan.ylql.color.loginAndVip.wechatpay;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat Pay for the VIP page: hands the order to the WeChat app through the open SDK.
 */
public final class WechatPayTools {

    /**
     * Opens WeChat to pay model for the merchant (appId, mchId, API key). Missing merchant
     * settings, a missing WeChat app or a failed hand-over are reported to listener with a
     * non-zero code and a message.
     */
    public static void wechatPayUnifyOrder(Activity activity, String appId, String mchId, String key,
                                           WechatModel model, OnRequestListener listener) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(mchId) || TextUtils.isEmpty(key)) {
            listener.onCallback(BaseResp.ErrCode.ERR_COMM, "微信支付未配置");
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, true);
        if (!api.isWXAppInstalled()) {
            listener.onCallback(BaseResp.ErrCode.ERR_UNSUPPORT, "请先安装微信");
            return;
        }
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = mchId;
        req.prepayId = model.getOrderNo();
        req.packageValue = "Sign=WXPay";
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        if (!api.sendReq(req)) {
            listener.onCallback(BaseResp.ErrCode.ERR_SENT_FAILED, "微信支付调起失败");
        }
    }
}
