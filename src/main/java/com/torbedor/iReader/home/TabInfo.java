package com.torbedor.iReader.home;

/**
 * One bottom tab of the home screen: its title and icon resources, the page (fragment) class it
 * shows and its tag.
 */
class TabInfo {
    final int titleRes;
    final int iconRes;
    final Class fragmentClass;
    final String tag;

    TabInfo(int titleRes, int iconRes, Class fragmentClass, String tag) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.fragmentClass = fragmentClass;
        this.tag = tag;
    }
}
