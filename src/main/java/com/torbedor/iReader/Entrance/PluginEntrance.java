package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the plug-in centre page, whose list comes from the plug-in server, which is not
 * rebuilt: opening it does nothing.
 */
public final class PluginEntrance {
    private PluginEntrance() {
    }

    public static void open(Activity activity) {
        open(activity, null);
    }

    public static void open(Activity activity, Bundle extras) {
    }
}
