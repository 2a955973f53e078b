package com.torbedor.iReader.nativeBookStore.activity;

import com.torbedor.iReader.nativeBookStore.model.CouponBean;

import bookstore.adapter.CouponAdapter;

/**
 * A tap on a coupon of either list: handled as the screen's coupon selection.
 */
class CouponClickListener implements CouponAdapter.OnItemClickListener {

    final ActivityCoupon activity;

    CouponClickListener(ActivityCoupon activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(CouponBean coupon) {
        activity.handleCouponSelection(coupon);
    }
}
