// Stand-in: binding a phone through the sign-in service is not rebuilt; the bind reports failure.
package com.torbedor.iReader.account;

import android.app.Activity;

/**
 * Stand-in for binding a phone number to the account, which the sign-in service does and which is
 * not rebuilt: the bind starts and reports failure.
 */
public class PhoneBinder {
    private final int mBindType;

    private PhoneBinder(int bindType) {
        mBindType = bindType;
    }

    public static PhoneBinder create(int bindType) {
        return new PhoneBinder(bindType);
    }

    public void bind(Activity activity, BindCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onBundStart();
        callback.onBundComplete(false, AccountBinder.ERROR_UNAVAILABLE);
    }
}
