/*
 * Hides the VIP page's loading view when run, and skips the change when the fragment is finishing
 * or its loadingProgress view is still null.
 */
package com.torbedor.iReader.account.vip;

import android.view.View;

/**
 * Hides the VIP page's loading view.
 */
class HideLoadingRunnable implements Runnable {
    final VipAccountHomeFragment fragment;

    HideLoadingRunnable(VipAccountHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.isFinishing() && fragment.loadingProgress != null) {
            fragment.loadingProgress.setVisibility(View.GONE);
        }
    }
}
