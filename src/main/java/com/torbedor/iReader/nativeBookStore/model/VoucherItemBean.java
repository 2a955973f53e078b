package com.torbedor.iReader.nativeBookStore.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A voucher card (type 0) or a date header (type 1, its label in availableDate). useStatus 1 and
 * 3 are usable, 2 and 4 are not.
 */
public class VoucherItemBean {
    private int type;
    private int giftType;
    private int useStatus;
    private String availableDate;
    private String expirationTime;
    private int value;

    /** The rows of the server's voucher list, in its order (a header before each date's vouchers). */
    public static List<VoucherItemBean> parseList(JSONArray list) {
        List<VoucherItemBean> beans = new ArrayList<>();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject json = list.optJSONObject(i);
            VoucherItemBean bean = new VoucherItemBean();
            bean.type = json.optInt("type");
            bean.giftType = json.optInt("gift_type");
            bean.useStatus = json.optInt("use_status");
            bean.availableDate = json.optString("available_date");
            bean.expirationTime = json.optString("expiration_time");
            bean.value = json.optInt("value");
            beans.add(bean);
        }
        return beans;
    }

    public int getType() {
        return type;
    }

    public int getGiftType() {
        return giftType;
    }

    public int getUseStatus() {
        return useStatus;
    }

    public String getAvailableDate() {
        return availableDate;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public int getValue() {
        return value;
    }
}
