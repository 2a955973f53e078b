package com.torbedor.iReader.ad;

import com.torbedor.iReader.app.URL;

/**
 * Settings handed to the ad SDK. The ad server is the app's server.
 */
public class AdConfig {
    public static final String AD_HOST = URL.getServerHost();
    public static final String AD_LOADER = "default";
    public static final boolean AD_DEBUG = false;
}
