/*
 * Makes the VIP page's loading view visible when run, and skips it when the fragment is finishing
 * or loadingProgress is still null.
 */
package com.torbedor.iReader.account.vip;

import android.view.View;

/**
 * Shows the VIP page's loading view.
 */
class ShowLoadingRunnable implements Runnable {
    final VipAccountHomeFragment fragment;

    ShowLoadingRunnable(VipAccountHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.isFinishing() && fragment.loadingProgress != null) {
            fragment.loadingProgress.setVisibility(View.VISIBLE);
        }
    }
}
