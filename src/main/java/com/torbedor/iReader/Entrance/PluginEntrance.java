package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.plugin.ui.ActivityPluginCenter;

/**
 * Entrance to the plug-in centre (ActivityPluginCenter), with the given extras.
 */
public final class PluginEntrance {
    private PluginEntrance() {
    }

    public static void open(Activity activity) {
        open(activity, null);
    }

    public static void open(Activity activity, Bundle extras) {
        Intent intent = new Intent(activity, ActivityPluginCenter.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }
}
