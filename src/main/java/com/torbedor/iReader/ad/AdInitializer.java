// Stand-in for the ad set-up (ads are not rebuilt): starts the stand-in ad SDK, which shows nothing.
package com.torbedor.iReader.ad;

import com.torbedor.ad.AdManager;
import com.torbedor.iReader.app.APP;

/**
 * Ad SDK set-up run at start.
 */
public class AdInitializer {

    public static void init() {
        AdManager.getInstance().init(APP.getAppContext());
    }
}
