// Stand-in for the AppsFlyer 4.x conversion listener: the stand-in SDK never calls it.
package com.appsflyer;

import java.util.Map;

/** Receives install attribution results. */
public interface AppsFlyerConversionListener {

    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
