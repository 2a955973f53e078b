package com.torbedor.iReader.tools;

import java.util.Locale;

/**
 * 当前界面语言
 */
public final class LanguageHelper {
    private LanguageHelper() {}

    /** 当前语言用其本身文字写出的名称，如 "English"、"ไทย" */
    public static String getLanguageName() {
        Locale locale = Locale.getDefault();
        String name = locale.getDisplayLanguage(locale);
        return name.isEmpty() ? name : name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }
}
