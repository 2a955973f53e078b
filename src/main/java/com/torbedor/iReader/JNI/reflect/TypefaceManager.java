package com.torbedor.iReader.JNI.reflect;

import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;

/**
 * The font files the app may use, loaded as Typefaces and keyed by file path.
 */
public class TypefaceManager {
    private static TypefaceManager sInstance;

    private final HashMap<String, Typeface> mFonts = new HashMap<>();

    private TypefaceManager() {
    }

    public static synchronized TypefaceManager getInstance() {
        if (sInstance == null) {
            sInstance = new TypefaceManager();
        }
        return sInstance;
    }

    /** Loads every .ttf/.otf/.ttc file of the directory; fonts whose file is gone are dropped. */
    public synchronized void refreshFonts(File dir) {
        mFonts.keySet().removeIf(path -> !new File(path).isFile());
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (f.isFile() && (name.endsWith(".ttf") || name.endsWith(".otf") || name.endsWith(".ttc"))) {
                addNewFont(f.getAbsolutePath());
            }
        }
    }

    /** Loads one font file; a file that is not a font is skipped. */
    public synchronized void addNewFont(String path) {
        if (path == null || mFonts.containsKey(path)) {
            return;
        }
        try {
            mFonts.put(path, Typeface.createFromFile(path));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
