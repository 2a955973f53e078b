// Stand-in for Google Play services availability: does nothing but let the code run; Play services are never available here.
package com.google.android.gms.common;

import android.content.Context;

/** Reports whether Google Play services can be used. */
public class GoogleApiAvailability {

    /** Play services are not installed (the real ConnectionResult.SERVICE_MISSING). */
    private static final int SERVICE_MISSING = 1;

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return SERVICE_MISSING;
    }
}
