package com.zaldavan.ylql.color.loginAndVip.model;

import java.util.Collections;
import java.util.List;

/**
 * The server's answer listing the VIP plans: a code (200 for success), a message and the plans.
 */
public class VipConfigModel {

    private int code;
    private String msg;
    private List<VipGoodsModel> obj;

    public int getCode() {
        return code;
    }

    /**
     * The plans, empty when the answer carried none.
     */
    public List<VipGoodsModel> getObj() {
        return obj == null ? Collections.<VipGoodsModel>emptyList() : obj;
    }
}
