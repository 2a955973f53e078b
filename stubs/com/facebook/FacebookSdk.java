// Stand-in for the Facebook SDK settings: does nothing but let the code run.
package com.facebook;

/** Facebook SDK settings. */
public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void setIsDebugEnabled(boolean enabled) {
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }
}
