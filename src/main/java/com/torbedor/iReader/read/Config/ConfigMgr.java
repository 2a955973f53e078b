/*
 * Holds the reading and general settings as public fields in two nested configs owned by a lazily
 * created singleton. The singleton reads them from SharedPreferences when it is built and on each
 * load. Each setter writes its field and then saves the whole config with apply, so a field
 * assigned directly is stored only by a later setter call. Reading settings go to ReadSetting, the
 * general flags to GeneralSetting and the skin name alone to theme_user. A reset clears its file
 * with commit and falls back to the defaults in load.
 */
package com.torbedor.iReader.read.Config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.theme.NightThemeManager;

/**
 * The reading and general settings, kept in the SharedPreferences files ReadSetting,
 * GeneralSetting and theme_user (the skin), the files a backup copies.
 */
public class ConfigMgr {
    private static final String READ_FILE = "ReadSetting";
    private static final String GENERAL_FILE = "GeneralSetting";
    private static final String THEME_FILE = "theme_user";
    /**
     * The skin name used when theme_user holds none and after resetTheme.
     */
    private static final String DEFAULT_SKIN = "经典木纹";

    /**
     * Created on the first getInstance and kept for the life of the process.
     */
    private static ConfigMgr sInstance;

    private final ReadConfig mReadConfig = new ReadConfig();
    private final GeneralConfig mGeneralConfig = new GeneralConfig();

    private ConfigMgr() {
        load();
    }

    /**
     * Synchronized so that two threads making the first call build one instance; the constructor
     * reads both files on the calling thread.
     */
    public static synchronized ConfigMgr getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigMgr();
        }
        return sInstance;
    }

    /** Reads both configs from their files again. */
    public synchronized void load() {
        // The fields are overwritten in place, so callers holding the config objects see the
        // reloaded values.
        mReadConfig.load();
        mGeneralConfig.load();
    }

    public ReadConfig getReadConfig() {
        return mReadConfig;
    }

    public GeneralConfig getGeneralConfig() {
        return mGeneralConfig;
    }

    /**
     * Looked up by name on every read and write rather than cached.
     */
    private static SharedPreferences prefs(String name) {
        return APP.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Text and background colours of the reading page. */
    public static class ReadTheme {
        public int mFontColor;
        public int mBgColor;
    }

    /** Settings of the reading screens. */
    public static class ReadConfig {
        public boolean mEnableShowImmersive;
        public boolean mEnableShowSysBar;
        public boolean mProtectEyes;
        public boolean mEnableAutoBrightness;
        /** screen-off time choice */
        public int mLightMode;
        /** sleep (auto close) time choice */
        public int mSleepMode;
        /** the reader's own brightness in percent, used while mEnableAutoBrightness is off */
        public int mBrightness;
        /** spacing of the page: between lines, between paragraphs, top/bottom and left/right margins (dp) */
        public int mLineSpace;
        public int mParagraphSpace;
        public int mMarginUD;
        public int mMarginLR;
        public final ReadTheme mRead_Theme = new ReadTheme();

        /**
         * Missing keys give the defaults, e.g. brightness 50 percent, line space 4, paragraph
         * space 8 and 16 for both margins, with opaque black text on opaque white. After reset,
         * these are the values every field takes.
         */
        void load() {
            SharedPreferences sp = prefs(READ_FILE);
            mEnableShowImmersive = sp.getBoolean("enableShowImmersive", false);
            mEnableShowSysBar = sp.getBoolean("enableShowSysBar", true);
            mProtectEyes = sp.getBoolean("protectEyes", false);
            mEnableAutoBrightness = sp.getBoolean("enableAutoBrightness", true);
            mLightMode = sp.getInt("lightMode", 0);
            mSleepMode = sp.getInt("sleepMode", 0);
            mBrightness = sp.getInt("brightness", 50);
            mLineSpace = sp.getInt("lineSpace", 4);
            mParagraphSpace = sp.getInt("paragraphSpace", 8);
            mMarginUD = sp.getInt("marginUD", 16);
            mMarginLR = sp.getInt("marginLR", 16);
            mRead_Theme.mFontColor = sp.getInt("fontColor", 0xFF000000);
            mRead_Theme.mBgColor = sp.getInt("bgColor", 0xFFFFFFFF);
        }

        /**
         * Writes every reading field, not only the changed one; apply returns before the write
         * reaches disk.
         */
        private void save() {
            prefs(READ_FILE).edit()
                    .putBoolean("enableShowImmersive", mEnableShowImmersive)
                    .putBoolean("enableShowSysBar", mEnableShowSysBar)
                    .putBoolean("protectEyes", mProtectEyes)
                    .putBoolean("enableAutoBrightness", mEnableAutoBrightness)
                    .putInt("lightMode", mLightMode)
                    .putInt("sleepMode", mSleepMode)
                    .putInt("brightness", mBrightness)
                    .putInt("lineSpace", mLineSpace)
                    .putInt("paragraphSpace", mParagraphSpace)
                    .putInt("marginUD", mMarginUD)
                    .putInt("marginLR", mMarginLR)
                    .putInt("fontColor", mRead_Theme.mFontColor)
                    .putInt("bgColor", mRead_Theme.mBgColor)
                    .apply();
        }

        /** Back to the default reading settings. */
        public void reset() {
            // clear empties the file, so load then refills every field with its default;
            // mRead_Theme stays the same object.
            prefs(READ_FILE).edit().clear().commit();
            load();
        }

        public void setEnableShowImmersive(boolean enable) {
            mEnableShowImmersive = enable;
            save();
        }

        public void setEnableShowSysBar(boolean enable) {
            mEnableShowSysBar = enable;
            save();
        }

        public void setProtectEyes(boolean enable) {
            mProtectEyes = enable;
            save();
        }

        public void setEnableAutoBrightness(boolean enable) {
            mEnableAutoBrightness = enable;
            save();
        }

        /**
         * The percent is stored as given, with no clamping to 0..100.
         */
        public void setBrightness(int percent) {
            mBrightness = percent;
            save();
        }

        public void setReadTheme(int fontColor, int bgColor) {
            mRead_Theme.mFontColor = fontColor;
            mRead_Theme.mBgColor = bgColor;
            save();
        }

        /**
         * All four spacings are set before a single save, so one write carries the new layout.
         */
        public void setDistance(int lineSpace, int paragraphSpace, int marginUD, int marginLR) {
            mLineSpace = lineSpace;
            mParagraphSpace = paragraphSpace;
            mMarginUD = marginUD;
            mMarginLR = marginLR;
            save();
        }

        /**
         * Package-private; ConfigChanger in this package calls it and the sleep-mode setter.
         */
        void setLightMode(int mode) {
            mLightMode = mode;
            save();
        }

        void setSleepMode(int mode) {
            mSleepMode = mode;
            save();
        }
    }

    /** App-wide settings; the skin lives in theme_user. */
    public static class GeneralConfig {
        public boolean animationEnabled;
        public boolean mEnableNight;
        public boolean mEnableAutoNight;
        public boolean mEnableAppLock;
        public boolean mEnableReadProgress;
        public boolean mEnableScreenFilter;
        public String mReaderSkin;

        /**
         * The skin is read from theme_user while the flags come from GeneralSetting. Animation and
         * read progress default to on, and the other flags to off.
         */
        void load() {
            SharedPreferences sp = prefs(GENERAL_FILE);
            animationEnabled = sp.getBoolean("animationEnabled", true);
            mEnableNight = sp.getBoolean("enableNight", false);
            mEnableAutoNight = sp.getBoolean("enableAutoNight", false);
            mEnableAppLock = sp.getBoolean("enableAppLock", false);
            mEnableReadProgress = sp.getBoolean("enableReadProgress", true);
            mEnableScreenFilter = sp.getBoolean("enableScreenFilter", false);
            mReaderSkin = prefs(THEME_FILE).getString("readerSkin", DEFAULT_SKIN);
        }

        /**
         * Saves the flags only; setReaderSkin writes the skin and resetTheme clears it.
         */
        private void save() {
            prefs(GENERAL_FILE).edit()
                    .putBoolean("animationEnabled", animationEnabled)
                    .putBoolean("enableNight", mEnableNight)
                    .putBoolean("enableAutoNight", mEnableAutoNight)
                    .putBoolean("enableAppLock", mEnableAppLock)
                    .putBoolean("enableReadProgress", mEnableReadProgress)
                    .putBoolean("enableScreenFilter", mEnableScreenFilter)
                    .apply();
        }

        /**
         * Stored with apply in theme_user only; the name is not checked against any list of skins.
         */
        public void setReaderSkin(String skin) {
            mReaderSkin = skin;
            prefs(THEME_FILE).edit().putString("readerSkin", skin).apply();
        }

        /** Back to the built-in skin. */
        public void resetTheme() {
            // Unlike ReadConfig.reset, this clears only the skin file and sets the field directly,
            // because load would reread the flags as well.
            prefs(THEME_FILE).edit().clear().commit();
            mReaderSkin = DEFAULT_SKIN;
        }

        public void setEnableNightMode(boolean enable) {
            mEnableNight = enable;
            save();
        }

        /** Turns night mode on or off and repaints the given screen. */
        public void switchReadMode(Activity activity, boolean night) {
            // The flag is saved first; with a null activity the choice is only stored and nothing
            // is repainted.
            setEnableNightMode(night);
            if (activity != null) {
                NightThemeManager.applyTheme(activity);
            }
        }

        public void setAutoNight(boolean enable) {
            mEnableAutoNight = enable;
            save();
        }

        public void setReadProgress(boolean enable) {
            mEnableReadProgress = enable;
            save();
        }

        public void setEnableAppLock(boolean enable) {
            mEnableAppLock = enable;
            save();
        }
    }
}
