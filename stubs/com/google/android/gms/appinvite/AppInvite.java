// Stand-in for Google App Invites: does nothing but let the code run.
package com.google.android.gms.appinvite;

/** App Invites API handle. */
public final class AppInvite {

    public static final Object API = new Object();

    private AppInvite() {
    }
}
