package com.torbedor.iReader.DB;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/**
 * The app's lasting settings, kept in the SharedPreferences file "iReader_setting".
 */
public class SPHelper {
    private static final String NAME = "iReader_setting";
    private static SPHelper sInstance;

    private SharedPreferences mSP;

    private SPHelper() {
    }

    public static synchronized SPHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SPHelper();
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

    public void setString(String key, String value) {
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
