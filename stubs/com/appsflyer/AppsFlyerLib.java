// Stand-in for the AppsFlyer 4.x SDK: does nothing but let the code run (nothing is sent, no conversion data arrives).
package com.appsflyer;

import android.app.Application;
import android.content.Context;

/** AppsFlyer attribution SDK entry point. */
public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void enableUninstallTracking(String senderId) {
    }

    public void startTracking(Application application, String devKey) {
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
    }
}
