/*
 * Holds one user's VIP state read from JSON: expiry text, level, renew time, remaining days and
 * whether renewal is on. fromJson fills defaults for missing keys, and its level default of -1
 * makes the info invalid for isValid and isLevelValid.
 */
package com.torbedor.iReader.account.vip;

import org.json.JSONObject;

public class VipInfo {
    private String expireAt;
    private int level;
    private String renewTime;
    private int remainingDays;
    private boolean renewEnabled;

    public String getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(String expireAt) {
        this.expireAt = expireAt;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getRenewTime() {
        return renewTime;
    }

    public void setRenewTime(String renewTime) {
        this.renewTime = renewTime;
    }

    public int getRemainingDays() {
        return remainingDays;
    }

    public void setRemainingDays(int remainingDays) {
        this.remainingDays = remainingDays;
    }

    public boolean isRenewEnabled() {
        return renewEnabled;
    }

    public void setRenewEnabled(boolean renewEnabled) {
        this.renewEnabled = renewEnabled;
    }

    public static boolean isValid(VipInfo vipInfo) {
        // Null info or a negative level counts as no VIP; level 0 is valid.
        return vipInfo != null && vipInfo.getLevel() >= 0;
    }

    public static VipInfo fromJson(JSONObject json) {
        try {
            VipInfo info = new VipInfo();
            info.setExpireAt(json.optString("expire_at"));
            // The -1 default makes a response without level fail isValid, while the other keys
            // default to empty text, 0 or false.
            info.setLevel(json.optInt("level", -1));
            info.setRenewTime(json.optString("renew_time"));
            info.setRemainingDays(json.optInt("remaining_days"));
            info.setRenewEnabled(json.optBoolean("is_renew_enabled"));
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isLevelValid(int level) {
        return level >= 0;
    }
}
