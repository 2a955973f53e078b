package com.torbedor.iReader.nativeBookStore.activity;

import android.view.View;

/**
 * "Don't use a coupon" in picker mode: selects no coupon.
 */
class NoUseCouponClickListener implements View.OnClickListener {

    final ActivityCoupon activity;

    NoUseCouponClickListener(ActivityCoupon activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleCouponSelection(null);
    }
}
