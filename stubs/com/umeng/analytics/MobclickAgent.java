// Stand-in for Umeng analytics: does nothing but let the code run (nothing is sent).
package com.umeng.analytics;

/** Umeng analytics settings. */
public class MobclickAgent {

    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    public static void openActivityDurationTrack(boolean enabled) {
    }
}
