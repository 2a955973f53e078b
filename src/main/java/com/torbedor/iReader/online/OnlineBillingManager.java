// Stand-in: in-app billing is not rebuilt; every purchase answers "not purchased".
package com.torbedor.iReader.online;

import com.android.vending.billing.util.Purchase;

/**
 * In-app purchases of the online store (Google Play billing). Billing is a service that is not
 * rebuilt, so a purchase never goes through: the callback gets STATE_FAILED and no purchase.
 */
public class OnlineBillingManager {
    public static final int STATE_SUCCESS = 0;
    public static final int STATE_FAILED = 1;

    /** Result of a purchase: state 0 with the purchase on success, otherwise a failure state. */
    public interface BillingCallback {
        void onPurchaseResult(int state, Purchase purchase);
    }

    private static final OnlineBillingManager sInstance = new OnlineBillingManager();

    private BillingCallback mCallback;

    private OnlineBillingManager() {
    }

    public static OnlineBillingManager getInstance() {
        return sInstance;
    }

    public synchronized void setBillingCallback(BillingCallback callback) {
        mCallback = callback;
    }

    /** Buys sku (a subscription when subscription is true) for the server order orderId. */
    public void purchase(String sku, boolean subscription, String orderId) {
        notifyResult(STATE_FAILED, null);
    }

    void notifyResult(int state, Purchase purchase) {
        BillingCallback callback;
        synchronized (this) {
            callback = mCallback;
        }
        if (callback != null) {
            callback.onPurchaseResult(state, purchase);
        }
    }
}
