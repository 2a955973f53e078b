package com.torbedor.iReader.nativeBookStore.activity;

import com.torbedor.iReader.nativeBookStore.model.CouponBean;

import java.lang.reflect.Method;

/**
 * Passes a picked coupon (null = none) to ActivityCoupon's own selection handling, which the
 * screen keeps private.
 */
final class CouponSelection {

    private CouponSelection() {
    }

    static void select(ActivityCoupon activity, CouponBean coupon) {
        try {
            Method method = ActivityCoupon.class.getDeclaredMethod("handleCouponSelection", CouponBean.class);
            method.setAccessible(true);
            method.invoke(activity, coupon);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
