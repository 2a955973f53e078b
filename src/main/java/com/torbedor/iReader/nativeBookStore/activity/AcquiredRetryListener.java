package com.torbedor.iReader.nativeBookStore.activity;

import android.view.View;

/**
 * Retry on the acquired page's error state: loads that list again from where it failed.
 */
class AcquiredRetryListener implements View.OnClickListener {

    final ActivityCoupon activity;

    AcquiredRetryListener(ActivityCoupon activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.dataLoader != null) {
            activity.dataLoader.loadAcquired();
        }
    }
}
