package com.torbedor.iReader.account.vip;

import com.android.vending.billing.util.Purchase;
import com.torbedor.iReader.online.OnlineBillingManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import presenter.ApiRequest;

/**
 * Loads the VIP page (VIP info and price list) and the user's VIP info from the server, creates
 * an order before a purchase and has the server check a finished purchase.
 */
public class VipPresenter {
    private final VipHomeView view;
    private volatile VipHomeData data;

    public VipPresenter(VipHomeView view) {
        this.view = view;
    }

    public void loadData() {
        ApiRequest.get("/account/vip/home", new HashMap<>(), body -> {
            if (body != null) {
                VipHomeData loaded = VipHomeData.fromJson(body);
                data = loaded;
                view.onDataLoaded(loaded);
            }
        });
    }

    /** force shows the page's loading view, otherwise a progress dialog. */
    public void loadUserInfo(final boolean force) {
        view.setLoading(force);
        ApiRequest.get("/account/vip/user", new HashMap<>(), body -> {
            view.toggleProgress(force);
            view.onUserInfoLoaded(body != null, body);
        });
    }

    /** The product at index of the last loaded price list, or null. */
    public VipProduct getProduct(int index) {
        VipHomeData current = data;
        List<VipProduct> products = current == null ? null : current.getProducts();
        if (products == null || index < 0 || index >= products.size()) {
            return null;
        }
        return products.get(index);
    }

    /** Creates the server order, then starts the purchase of productId. */
    public void buy(final boolean isSubscription, final String productId) {
        view.showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("product_id", productId);
        params.put("subscription", isSubscription ? "1" : "0");
        ApiRequest.get("/account/vip/order", params, body -> {
            if (body == null) {
                view.onOrderFailed();
                return;
            }
            view.hideProgress();
            OnlineBillingManager.getInstance().purchase(productId, isSubscription, body.optString("order_id"));
        });
    }

    /** Has the server check the purchase; its state goes to the view and success reloads the page. */
    public void onPurchaseSuccess(Purchase purchase) {
        view.showQueryProgress();
        Map<String, String> params = new HashMap<>();
        params.put("order_id", purchase.getOrderId());
        params.put("product_id", purchase.getSku());
        params.put("token", purchase.getToken());
        params.put("purchase_data", purchase.getOriginalJson());
        params.put("signature", purchase.getSignature());
        ApiRequest.get("/account/vip/verify", params, body -> {
            view.hideProgress();
            int state = body == null ? VipHomeView.STATUS_FAILED : body.optInt("state", VipHomeView.STATUS_FAILED);
            view.onOrderState(state);
            if (state == VipHomeView.STATUS_SUCCESS) {
                view.reload();
            }
        });
    }
}
