// Stand-in for the Umeng common SDK: does nothing but let the code run (nothing is sent).
package com.umeng.commonsdk;

import android.content.Context;

/** Umeng SDK setup. */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void setLogEnabled(boolean enabled) {
    }

    public static void setEncryptEnabled(boolean enabled) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
