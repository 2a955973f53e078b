package com.torbedor.iReader.nativeBookStore.model;

import org.json.JSONObject;

/**
 * One coupon of the user. status 0 means usable; voucherLimitType 1 limits it to books
 * (voucherLimitValue "x,bookId"), 2 to a category (voucherLimitValue "a_b_categoryId").
 */
public class CouponBean {
    public String id;
    public String name;
    public int value;
    public int status;
    public int voucherLimitType;
    public String voucherLimitValue;
    public String expireTime;

    public static CouponBean parse(JSONObject json) {
        CouponBean bean = new CouponBean();
        bean.id = json.optString("id");
        bean.name = json.optString("name");
        bean.value = json.optInt("value");
        bean.status = json.optInt("status");
        bean.voucherLimitType = json.optInt("voucher_limit_type");
        bean.voucherLimitValue = json.optString("voucher_limit_value");
        bean.expireTime = json.optString("expire_time");
        return bean;
    }
}
