/*
 * Keeps settings in one SharedPreferences file, opened on first use through sp() rather than at
 * construction. Getters return the caller's default for a missing key, and setters commit with
 * apply(). getInstance shares one instance for "iReader_setting", while subclasses pass their own
 * file name to the protected constructor.
 */
package com.torbedor.iReader.DB;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/**
 * The app's lasting settings, kept in the SharedPreferences file "iReader_setting".
 */
public class SPHelper {
    private static SPHelper sInstance;

    private final String mName;
    private SharedPreferences mSP;

    protected SPHelper(String name) {
        mName = name;
    }

    public static synchronized SPHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SPHelper("iReader_setting");
        }
        return sInstance;
    }

    public synchronized void init() {
        mSP = APP.getAppContext().getSharedPreferences(mName, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so threads that race on first access open the file only once; calling init()
     * first is optional.
     */
    protected synchronized SharedPreferences sp() {
        if (mSP == null) {
            init();
        }
        return mSP;
    }

    public String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public void setString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so an immediate
        // read sees the new value.
        sp().edit().putString(key, value).apply();
    }

    public int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    public void setInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return sp().getLong(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public void setBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
