// Stand-in for the Zalo SDK: does nothing but let the code run.
package com.zing.zalo.zalosdk.oauth;

import android.app.Application;

/** Zalo SDK setup. */
public class ZaloSDKApplication {

    public static void wrap(Application application) {
    }
}
