// Stand-in for the Google Analytics tracker: does nothing but let the code run (nothing is sent).
package com.google.android.gms.analytics;

/** Google Analytics tracker. */
public class Tracker {

    /** Exception-reporting switch. */
    public void enableExceptionReporting(boolean enabled) {
    }

    public void set(String key, String value) {
    }
}
