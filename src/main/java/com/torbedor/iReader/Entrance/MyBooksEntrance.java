package com.torbedor.iReader.Entrance;

import android.app.Activity;

/**
 * Stand-in for the "my books" (purchased books) page: that list comes from the account service,
 * which is not rebuilt, so opening it does nothing.
 */
public final class MyBooksEntrance {
    private MyBooksEntrance() {
    }

    public static void open(Activity activity, boolean animate) {
    }
}
