package com.torbedor.iReader.tools;

import java.util.Locale;

/**
 * 区域信息
 */
public final class LocaleUtil {
    private LocaleUtil() {}

    /** "语言-国家"，如 "en-US"、"th-TH" */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "-" + locale.getCountry();
    }
}
