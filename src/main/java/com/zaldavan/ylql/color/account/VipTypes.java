package com.zaldavan.ylql.color.account;

import com.zaldavan.ylql.color.loginAndVip.model.VipGoodsModel;

/**
 * The codes the server stores for the membership plans the VIP page sells.
 */
public final class VipTypes {

    /**
     * The server code of a plan name: 永久会员 gives "forever", 年度会员 "year" and 月度会员 "month"
     * (the productKey values of the plans the server lists). Any other name is not a plan the
     * page offers and is rejected.
     */
    public static String toVipCode(String planName) {
        if (VipGoodsModel.FOREVER_VIP.equals(planName)) {
            return "forever";
        }
        if (VipGoodsModel.YEAR_VIP.equals(planName)) {
            return "year";
        }
        if (VipGoodsModel.MONTH_VIP.equals(planName)) {
            return "month";
        }
        throw new IllegalArgumentException("Unknown VIP plan: " + planName);
    }
}
