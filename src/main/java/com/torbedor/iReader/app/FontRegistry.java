package com.torbedor.iReader.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The fonts the app has installed, by face name, with their file and place in the font list;
 * kept in the "font_registry" preferences.
 */
public class FontRegistry {
    private static FontRegistry sInstance;
    private final SharedPreferences mPrefs;

    private FontRegistry(Context context) {
        mPrefs = context.getSharedPreferences("font_registry", Context.MODE_PRIVATE);
    }

    public static synchronized FontRegistry getInstance() {
        if (sInstance == null) {
            sInstance = new FontRegistry(APP.getAppContext());
        }
        return sInstance;
    }

    public boolean contains(String faceName) {
        return faceName != null && mPrefs.contains(faceName);
    }

    /** Records a font: its face name, file path and sort position in the font list. */
    public void register(String faceName, String path, int sortIndex) {
        if (faceName == null) {
            return;
        }
        mPrefs.edit().putString(faceName, sortIndex + "|" + path).apply();
    }
}
