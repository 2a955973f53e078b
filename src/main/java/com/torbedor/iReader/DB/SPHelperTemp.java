package com.torbedor.iReader.DB;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/**
 * Run-state values (flags, times, last book), kept in the SharedPreferences file "iReader_temp".
 */
public class SPHelperTemp {
    private static final String NAME = "iReader_temp";
    private static SPHelperTemp sInstance;

    private SharedPreferences mSP;

    private SPHelperTemp() {
    }

    public static synchronized SPHelperTemp getInstance() {
        if (sInstance == null) {
            sInstance = new SPHelperTemp();
        }
        return sInstance;
    }

    public synchronized void init() {
        mSP = APP.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private synchronized SharedPreferences sp() {
        if (mSP == null) {
            init();
        }
        return mSP;
    }

    public String getString(String key, String def) {
        return sp().getString(key, def);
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

    public void setLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public void setBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /** Stores a float (the callers' spelling of setFloat). */
    public void seFloat(String key, float value) {
        sp().edit().putFloat(key, value).apply();
    }
}
