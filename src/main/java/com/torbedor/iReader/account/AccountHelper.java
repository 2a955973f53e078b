/*
 * Lazily created singleton that reads the last account name from its own private preferences once,
 * on creation, and then serves reads from memory. Writes update memory first and then the stored
 * copy. APP.getAppContext() must return a context before the first getInstance call, because the
 * constructor uses it without a check.
 */
package com.torbedor.iReader.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/**
 * Remembers the last account name used on this device.
 */
public class AccountHelper {
    private static final String PREFS_NAME = "account_helper";
    private static final String KEY_LAST_ACCOUNT = "last_account";
    /**
     * Volatile so the double-checked creation below never exposes a half-built instance to another
     * thread.
     */
    private static volatile AccountHelper sInstance;

    private final SharedPreferences mPrefs;
    private String mLastAccount;

    private AccountHelper() {
        mPrefs = APP.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mLastAccount = mPrefs.getString(KEY_LAST_ACCOUNT, "");
    }

    public static AccountHelper getInstance() {
        if (sInstance == null) {
            synchronized (AccountHelper.class) {
                if (sInstance == null) {
                    sInstance = new AccountHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Loads the stored last account at startup.
     */
    public static void initialize() {
        getInstance();
    }

    public synchronized String getLastAccount() {
        return mLastAccount;
    }

    /**
     * Stores a non-empty account name as the last one used.
     */
    public synchronized void setLastAccount(String userName) {
        // Null, empty and unchanged names return early, so the stored value is only rewritten on a
        // real change.
        if (userName == null || userName.isEmpty() || userName.equals(mLastAccount)) {
            return;
        }
        mLastAccount = userName;
        // apply writes in the background; the field already holds the new name, so getLastAccount
        // sees it at once.
        mPrefs.edit().putString(KEY_LAST_ACCOUNT, userName).apply();
    }
}
