package com.torbedor.iReader.Slide;

import android.app.Activity;

import com.torbedor.iReader.app.APP;

/**
 * The app's Facebook page, opened in a browser tab as the Instagram item does.
 */
public final class FacebookEntrance {
    /** The app's Facebook page, also the link the Me tab shares. */
    public static final String PAGE_URL = "https://social.example/example-reader/";

    private FacebookEntrance() {
    }

    public static void open(Activity activity, boolean fromSlide) {
        APP.openCustomTab(PAGE_URL);
    }
}
