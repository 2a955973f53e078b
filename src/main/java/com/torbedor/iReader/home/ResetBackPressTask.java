/*
 * Zeroes HomeActivity's back-press count, so a late second back press counts as a first.
 */
package com.torbedor.iReader.home;

class ResetBackPressTask implements Runnable {
    final HomeActivity activity;

    ResetBackPressTask(HomeActivity homePage) {
        this.activity = homePage;
    }

    @Override
    public void run() {
        activity.backPressCount = 0;
    }
}
