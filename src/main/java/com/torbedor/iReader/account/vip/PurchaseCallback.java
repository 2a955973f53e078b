/*
 * Passes billing results to the VIP home fragment's presenter. A state of 0 counts as success and
 * hands the Purchase on, and any other state only shows a failure toast.
 */
package com.torbedor.iReader.account.vip;

import com.android.vending.billing.util.Purchase;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.OnlineBillingManager;
import com.torbedor.read.R;

class PurchaseCallback implements OnlineBillingManager.BillingCallback {
    final VipAccountHomeFragment fragment;

    PurchaseCallback(VipAccountHomeFragment param) {
        fragment = param;
    }

    @Override
    public void onPurchaseResult(int state, Purchase purchase) {
        if (state == 0) {
            fragment.presenter.onPurchaseSuccess(purchase);
            return;
        }
        APP.showToast(R.string.vip_buy_fail);
    }
}
