// Stand-in: the third-party bind / sign-in service is not rebuilt; a bind reports failure.
package com.torbedor.iReader.account;

import android.content.Context;

/**
 * Stand-in for the third-party bind / sign-in service, which is not rebuilt: a bind starts and
 * then reports failure, so no login succeeds by itself.
 */
public class AccountBinder {
    /** Error code reported because the sign-in service is not available. */
    public static final int ERROR_UNAVAILABLE = -1;

    private String mPlatform;
    private int mBindType;
    private String mUserId;
    private String mAuthCode;
    private String mExtra;
    private final BindCallbacks mBindCallbacks;

    public AccountBinder() {
        this(null);
    }

    public AccountBinder(BindCallbacks bindCallbacks) {
        mBindCallbacks = bindCallbacks;
    }

    public AccountBinder setBindInfo(String platform, int bindType, String userId, String authCode, String extra) {
        mPlatform = platform;
        mBindType = bindType;
        mUserId = userId;
        mAuthCode = authCode;
        mExtra = extra;
        return this;
    }

    public void bind(BindCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onBundStart();
        callback.onBundComplete(false, ERROR_UNAVAILABLE);
    }

    /**
     * Binds the account of a third-party platform; tells the binding callbacks of its BindCallbacks.
     */
    public void bindAccount(Context context, String platform) {
        mPlatform = platform;
        if (mBindCallbacks == null) {
            return;
        }
        for (BindingListener listener : mBindCallbacks.bindingCallbacks) {
            listener.onBundStart();
            listener.onBundComplete(false, ERROR_UNAVAILABLE);
        }
    }
}
