package com.torbedor.iReader.account.vip;

/**
 * Loads the VIP page and the user's VIP info again (after a purchase).
 */
class ReloadRunnable implements Runnable {
    final VipAccountHomeFragment fragment;

    ReloadRunnable(VipAccountHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.isFinishing()) {
            return;
        }
        fragment.presenter.loadData();
        fragment.presenter.loadUserInfo(false);
    }
}
