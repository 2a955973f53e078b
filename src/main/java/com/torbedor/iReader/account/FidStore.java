/*
 * Singleton that writes the store front id, language and area to private "fid_store" preferences.
 * This class only writes them.
 */
package com.torbedor.iReader.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/**
 * Keeps the store front id (fid), language and area sent by the server config.
 */
public class FidStore {
    private static final String PREFS_NAME = "fid_store";
    private static final FidStore sInstance = new FidStore();

    private FidStore() {
    }

    public static FidStore getInstance() {
        return sInstance;
    }

    public void save(String fid, String language, String area) {
        // The preferences are fetched on every call, so the app context must exist by then.
        SharedPreferences prefs = APP.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // One editor puts all three values, so they are written together in a single background
        // apply.
        prefs.edit()
                .putString("fid", fid)
                .putString("language", language)
                .putString("area", area)
                .apply();
    }
}
