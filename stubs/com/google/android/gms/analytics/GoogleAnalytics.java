// Stand-in for Google Analytics: does nothing but let the code run (nothing is sent).
package com.google.android.gms.analytics;

import android.content.Context;

/** Google Analytics entry point. */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }

    /** Dry-run switch. */
    public void setDryRun(boolean dryRun) {
    }

    /** App opt-out switch. */
    public void setAppOptOut(boolean optOut) {
    }
}
