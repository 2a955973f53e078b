package com.torbedor.iReader.account.vip;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

/**
 * Shows the outcome of the server's purchase check: anything but success is a failed purchase.
 */
class OrderStateUpdater implements Runnable {
    final VipAccountHomeFragment fragment;
    final int code;

    OrderStateUpdater(VipAccountHomeFragment fragment, int code) {
        this.fragment = fragment;
        this.code = code;
    }

    @Override
    public void run() {
        APP.hideProgressDialog();
        if (code != VipHomeView.STATUS_SUCCESS && !fragment.isFinishing()) {
            APP.showToast(R.string.vip_buy_fail);
        }
    }
}
