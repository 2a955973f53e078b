package com.torbedor.iReader.read.Config;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Paints a reader popup in the colours of the reading page. */
public final class CustomThemeHelper {

    private CustomThemeHelper() {
    }

    /** The reading page's text and background colours in effect. */
    public static ConfigMgr.ReadTheme currentTheme() {
        return ConfigMgr.getInstance().getReadConfig().mRead_Theme;
    }

    /** Gives the view the theme's background and every text in it the theme's text colour. */
    public static void applyTheme(ViewGroup root, ConfigMgr.ReadTheme theme) {
        root.setBackgroundColor(theme.mBgColor);
        applyTextColor(root, theme.mFontColor);
    }

    private static void applyTextColor(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTextColor(group.getChildAt(i), color);
            }
        }
    }
}
