package com.torbedor.iReader.plugin;

import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.plugin.fragment.PluginIntent;

/**
 * Opens a given plugin page intent once the plugin is loaded; an intent without a target opens the
 * plugin's main page.
 */
public class PluginIntentLoader extends PluginPageLoader {
    private final PluginIntent mIntent;

    public PluginIntentLoader(Context context, PluginIntent intent) {
        super("pluginweb_search_mingyue", context);
        mIntent = intent;
    }

    @Override
    Intent buildIntent(Class<?> mainClass) {
        Intent intent = new Intent(mIntent);
        if (intent.getComponent() == null) {
            intent.setClass(context, mainClass);
        }
        return intent;
    }
}
