/*
 * Uses the application's shared count of started activities to tell foreground from background.
 * Stopping the last activity records when the background began; starting the first one again
 * compares the elapsed realtime gap with one minute and either triggers or cancels the
 * application's lock check.
 */
package com.torbedor.iReader.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.torbedor.iReader.applock.ActivityAppLock;
import com.torbedor.iReader.read.Config.ConfigMgr;

/**
 * Tracks whether the app is in the foreground (count of started activities). When the app comes
 * back after a minute or more in the background and the app lock is on, the lock check runs.
 */
public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private static final long LOCK_AFTER_MILLIS = 60 * 1000;
    private final IreaderApplication mApplication;
    /**
     * -1 means the app is not currently in the background.
     */
    private long mBackgroundSince = -1;

    public AppLifecycleCallbacks(IreaderApplication application) {
        mApplication = application;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mApplication.count++;
        // Only the first started activity marks a return to the foreground; moving between
        // activities keeps the count above one.
        if (mApplication.count != 1) {
            return;
        }
        // E.g. the app went to the background at 10 000 ms and returns at 75 000 ms, a 65 s gap,
        // so the lock check runs if the lock is on; an ActivityAppLock coming up is the lock
        // screen itself and does not trigger it.
        boolean away = mBackgroundSince >= 0 && SystemClock.elapsedRealtime() - mBackgroundSince >= LOCK_AFTER_MILLIS;
        mBackgroundSince = -1;
        if (away && !(activity instanceof ActivityAppLock) && isAppLockEnabled()) {
            mApplication.triggerLockCheck();
        } else {
            mApplication.cancelLockCheck();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Keeps the count from going negative when a stop arrives without a matching start.
        if (mApplication.count > 0) {
            mApplication.count--;
        }
        if (mApplication.count == 0) {
            mBackgroundSince = SystemClock.elapsedRealtime();
        }
    }

    private static boolean isAppLockEnabled() {
        try {
            return ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
