package com.torbedor.iReader.nativeBookStore.activity;

import android.support.v4.view.ViewPager;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

/**
 * Page changes of the coupon screen: logs which list (0 expired, 1 acquired) the user turned to.
 */
class CouponPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final ActivityCoupon activity;

    CouponPageChangeListener(ActivityCoupon activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        BEvent.gaEvent("myaccount", "mycoupon", position == 0 ? "expired_tab" : "acquired_tab", null);
    }
}
