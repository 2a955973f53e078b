/*
 * Logs each AppsFlyer attribution callback under one tag, successes at info level and failures at
 * error level; nothing is stored or acted on.
 */
package com.torbedor.iReader.app;

import com.appsflyer.AppsFlyerConversionListener;
import com.torbedor.iReader.tools.LOG;

import java.util.Map;

/**
 * Receives the install attribution from AppsFlyer and logs it.
 */
public class InstallConversionListener implements AppsFlyerConversionListener {
    private static final String TAG = "AppsFlyer";

    public InstallConversionListener(IreaderApplication application) {
    }

    @Override
    public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
        // Concatenation calls the map's toString, so the whole payload is logged on one line.
        LOG.I(TAG, "install conversion: " + conversionData);
    }

    @Override
    public void onInstallConversionFailure(String errorMessage) {
        LOG.E(TAG, "install conversion failed: " + errorMessage);
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> attributionData) {
        LOG.I(TAG, "app open attribution: " + attributionData);
    }

    @Override
    public void onAttributionFailure(String errorMessage) {
        LOG.E(TAG, "attribution failed: " + errorMessage);
    }
}
