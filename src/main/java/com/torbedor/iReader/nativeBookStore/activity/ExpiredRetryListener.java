package com.torbedor.iReader.nativeBookStore.activity;

import android.view.View;

/**
 * Retry on the expired page's error state: loads that list again from where it failed.
 */
class ExpiredRetryListener implements View.OnClickListener {

    final ActivityCoupon activity;

    ExpiredRetryListener(ActivityCoupon activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.dataLoader != null) {
            activity.dataLoader.loadExpired();
        }
    }
}
