// Stand-in for the home-screen ad popup (ads are not rebuilt): there is never an ad to show.
package com.torbedor.iReader.ad;

import android.app.Activity;

/**
 * Shows the ad popup on the home screen when an ad is available.
 */
public class AdPopupHelper {

    public static void show(Activity activity) {
    }
}
