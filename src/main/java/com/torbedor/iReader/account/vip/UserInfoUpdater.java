package com.torbedor.iReader.account.vip;

import org.json.JSONObject;

/**
 * Shows the user's VIP info once it is loaded; without it the page shows the not-bought state.
 */
class UserInfoUpdater implements Runnable {
    final VipAccountHomeFragment fragment;
    final JSONObject info;
    final boolean success;

    UserInfoUpdater(VipAccountHomeFragment fragment, JSONObject info, boolean success) {
        this.fragment = fragment;
        this.info = info;
        this.success = success;
    }

    @Override
    public void run() {
        if (fragment.isFinishing()) {
            return;
        }
        fragment.updateVipInfo(success && info != null ? VipInfo.fromJson(info) : null);
    }
}
