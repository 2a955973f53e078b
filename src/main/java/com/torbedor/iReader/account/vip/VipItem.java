/*
 * A name and description pair read from JSON by fromJson. Missing keys become empty strings, and a
 * null json makes the first opt call throw, so fromJson returns null instead of an item.
 */
package com.torbedor.iReader.account.vip;

import org.json.JSONObject;

public class VipItem {
    private String name;
    private String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static VipItem fromJson(JSONObject json) {
        try {
            VipItem vipItem = new VipItem();
            vipItem.setName(json.optString("name"));
            vipItem.setDesc(json.optString("desc"));
            return vipItem;
        } catch (Exception e) {
            return null;
        }
    }
}
