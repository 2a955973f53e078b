// Stand-in: the cloud shelf lists the account's books from the sign-in service, which is not rebuilt.
package com.torbedor.iReader.Entrance;

import android.app.Activity;

/**
 * Stand-in for the cloud shelf page: opening it does nothing.
 */
public final class CloudEntrance {
    private CloudEntrance() {
    }

    public static void open(Activity activity) {
    }
}
