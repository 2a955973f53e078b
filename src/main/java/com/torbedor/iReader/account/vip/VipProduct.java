package com.torbedor.iReader.account.vip;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One VIP offer of the price list: a subscription or a fixed number of days, its price, the
 * price before discount and the gifts that come with it.
 */
public class VipProduct {
    /** A gift that comes with the offer (for example vouchers). */
    public static class Gift {
        public int amount;
    }

    private String productId;
    private boolean subscription;
    private String price;
    private String originalPrice;
    private int days;
    private List<Gift> gifts = new ArrayList<>();

    public String getProductId() {
        return productId;
    }

    public boolean isSubscription() {
        return subscription;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    /** A discount is shown when an original price is given and differs from the price. */
    public boolean hasDiscount() {
        return !TextUtils.isEmpty(originalPrice) && !originalPrice.equals(price);
    }

    public int getDays() {
        return days;
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    /** Reads product_id, is_subscription, price, original_price, days and gifts[].amount. */
    public static VipProduct fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        VipProduct product = new VipProduct();
        product.productId = json.optString("product_id");
        product.subscription = json.optBoolean("is_subscription");
        product.price = json.optString("price");
        product.originalPrice = json.optString("original_price");
        product.days = json.optInt("days");
        JSONArray gifts = json.optJSONArray("gifts");
        if (gifts != null) {
            for (int i = 0; i < gifts.length(); i++) {
                JSONObject item = gifts.optJSONObject(i);
                if (item != null) {
                    Gift gift = new Gift();
                    gift.amount = item.optInt("amount");
                    product.gifts.add(gift);
                }
            }
        }
        return product;
    }
}
