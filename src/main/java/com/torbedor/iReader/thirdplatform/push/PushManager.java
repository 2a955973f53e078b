// Stand-in: the push SDK is not rebuilt.
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;

/**
 * Stand-in for the push SDK set-up: push is not rebuilt, so init registers nothing.
 */
public class PushManager {
    private static final PushManager sInstance = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
    }
}
