package com.torbedor.iReader.account.vip;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the VIP page shows: the user's VIP info and the price list.
 */
public class VipHomeData {
    private VipInfo vipInfo;
    private List<VipProduct> products;

    public VipInfo getVipInfo() {
        return vipInfo;
    }

    public List<VipProduct> getProducts() {
        return products;
    }

    /** Reads "vip_info" (VipInfo) and "products" (VipProduct list); a missing list stays null. */
    public static VipHomeData fromJson(JSONObject json) {
        VipHomeData data = new VipHomeData();
        JSONObject info = json.optJSONObject("vip_info");
        data.vipInfo = info == null ? null : VipInfo.fromJson(info);
        JSONArray list = json.optJSONArray("products");
        if (list != null) {
            data.products = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                VipProduct product = VipProduct.fromJson(list.optJSONObject(i));
                if (product != null) {
                    data.products.add(product);
                }
            }
        }
        return data;
    }
}
