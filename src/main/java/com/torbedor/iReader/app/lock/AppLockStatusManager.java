package com.torbedor.iReader.app.lock;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * App lock state: whether the lock is on (general config mEnableAppLock), whether the app is
 * locked right now (waiting for the password), and the lock password, kept as a SHA-256 hash in
 * SharedPreferences.
 */
public class AppLockStatusManager {
    /** Intent extra: the password screen was opened from the settings page. */
    public static final String APP_LOCK_IS_FROM_SETTING = "app_lock_is_from_setting";
    public static final int MIN_PASSWORD_LENGTH = 4;

    private static final String PREFS_NAME = "app_lock";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_LOCKED = "locked";
    private static final AppLockStatusManager sInstance = new AppLockStatusManager();

    /** Set while a lock on/off request from the settings switch is being handled. */
    public boolean mRequestAppLockStatus;

    private AppLockStatusManager() {
    }

    public static AppLockStatusManager getInstance() {
        return sInstance;
    }

    /**
     * Marks the app as locked (the password must be entered) or unlocked.
     */
    public void setAppLockStatus(boolean locked) {
        prefs().edit().putBoolean(KEY_LOCKED, locked).apply();
    }

    public boolean isAppLocked() {
        return isAppLockEnabled() && prefs().getBoolean(KEY_LOCKED, false);
    }

    public boolean isAppLockEnabled() {
        return ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock;
    }

    /**
     * Turns the lock on with the given password, or off (forgetting the password) when password
     * is null.
     */
    public void enableAppLock(String password) {
        boolean enable = password != null;
        ConfigMgr.getInstance().getGeneralConfig().setEnableAppLock(enable);
        SharedPreferences.Editor editor = prefs().edit();
        if (enable) {
            editor.putString(KEY_PASSWORD, hash(password));
        } else {
            editor.remove(KEY_PASSWORD);
        }
        editor.putBoolean(KEY_LOCKED, false).apply();
    }

    public void changePassword(String password) {
        prefs().edit().putString(KEY_PASSWORD, hash(password)).apply();
    }

    public boolean checkPassword(String password) {
        String stored = prefs().getString(KEY_PASSWORD, null);
        return stored != null && password != null && stored.equals(hash(password));
    }

    public static boolean isValidPassword(String password) {
        return !TextUtils.isEmpty(password) && password.length() >= MIN_PASSWORD_LENGTH;
    }

    private SharedPreferences prefs() {
        return APP.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
