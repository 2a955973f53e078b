package com.torbedor.iReader.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.torbedor.iReader.app.APP;

import java.util.Locale;

/**
 * 当前界面语言，以及用户在语言列表里选的语言（保存后每次启动都生效）
 */
public final class LanguageHelper {
    private static final String PREFS = "app_language";
    private static final String KEY_LANGUAGE = "language";

    private LanguageHelper() {}

    /** 当前语言用其本身文字写出的名称，如 "English"、"ไทย" */
    public static String getLanguageName() {
        return getLanguageName(Locale.getDefault());
    }

    public static String getLanguageName(Locale locale) {
        String name = locale.getDisplayLanguage(locale);
        return name.isEmpty() ? name : name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }

    /** 保存选中的语言（如 "th-TH"）并立即生效 */
    public static void setLanguage(String tag) {
        prefs().edit().putString(KEY_LANGUAGE, tag).apply();
        applyLanguage();
    }

    /** 把保存的语言设为默认语言和应用资源的语言；没选过则不变 */
    public static void applyLanguage() {
        String tag = prefs().getString(KEY_LANGUAGE, "");
        if (tag.isEmpty()) {
            return;
        }
        Locale locale = Locale.forLanguageTag(tag);
        Locale.setDefault(locale);
        Resources res = APP.getAppContext().getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    private static SharedPreferences prefs() {
        return APP.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
