package com.torbedor.iReader.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class GoToBookshelfReceiver extends BroadcastReceiver {
    final HomeActivity activity;

    GoToBookshelfReceiver(HomeActivity homePage) {
        this.activity = homePage;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Acts only while the store tab is current, and then shows the shelf. Otherwise the
        // broadcast is ignored.
        if (activity.isStoreSelected()) {
            activity.openShelfOnIdle();
        }
    }
}
