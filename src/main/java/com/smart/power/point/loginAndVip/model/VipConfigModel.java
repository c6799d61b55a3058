package com.smart.power.point.loginAndVip.model;

import java.util.List;

/**
 * Reply of queryVipPriceByKey (the plans in obj) and of saveContact (code only).
 */
public class VipConfigModel {

    private int code;
    private List<VipGoodsModel> obj;

    public int getCode() {
        return code;
    }

    /**
     * Null for saveContact replies, which carry only the code.
     */
    public List<VipGoodsModel> getObj() {
        return obj;
    }
}
