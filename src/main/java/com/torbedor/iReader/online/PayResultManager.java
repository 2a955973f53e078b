// Stand-in: in-app billing is not rebuilt; a payment screen result always counts as not paid.
package com.torbedor.iReader.online;

import android.content.Intent;

/**
 * Receives the result of the payment screen (request code 8193) and reports it to the billing
 * callback. Billing is not rebuilt, so every result is reported as not purchased.
 */
public class PayResultManager {
    private static final PayResultManager sInstance = new PayResultManager();

    private PayResultManager() {
    }

    public static PayResultManager getInstance() {
        return sInstance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        OnlineBillingManager.getInstance().notifyResult(OnlineBillingManager.STATE_FAILED, null);
    }
}
