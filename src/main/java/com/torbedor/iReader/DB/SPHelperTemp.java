package com.torbedor.iReader.DB;

/**
 * Run-state values (flags, times, last book), kept in the SharedPreferences file "iReader_temp".
 */
public class SPHelperTemp extends SPHelper {
    private static SPHelperTemp sInstance;

    private SPHelperTemp() {
        super("iReader_temp");
    }

    public static synchronized SPHelperTemp getInstance() {
        if (sInstance == null) {
            sInstance = new SPHelperTemp();
        }
        return sInstance;
    }

    public void setLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    /** Stores a float. */
    public void setFloat(String key, float value) {
        sp().edit().putFloat(key, value).apply();
    }
}
