package com.torbedor.iReader.applock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.lock.AppLockStatusManager;

/**
 * Screen on/off receiver of the app lock: screen off locks the app when the lock is on; unlocking
 * the device then brings up the lock screen if the app is in front.
 */
public class ScreenFitlerReceiver extends BroadcastReceiver {
    public ScreenFitlerReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        AppLockStatusManager manager = AppLockStatusManager.getInstance();
        if (!manager.isAppLockEnabled()) {
            return;
        }
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            manager.setAppLockStatus(true);
        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction()) && manager.isAppLocked()) {
            IreaderApplication.getInstance().triggerLockCheck();
        }
    }
}
