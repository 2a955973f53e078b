package com.torbedor.iReader.Slide;

import android.app.Activity;

/**
 * Stand-in for the Facebook page entrance: it needs the Facebook SDK, which is not rebuilt, so
 * opening it does nothing.
 */
public final class FacebookEntrance {
    private FacebookEntrance() {
    }

    public static void open(Activity activity, boolean fromSlide) {
    }
}
