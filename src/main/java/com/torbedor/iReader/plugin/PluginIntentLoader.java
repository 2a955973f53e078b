package com.torbedor.iReader.plugin;

import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.plugin.fragment.PluginIntent;
import com.torbedor.iReader.plugin.fragment.ProxyFragmentActivity;

/**
 * Opens a given plugin page intent once the plugin is loaded; an intent without a target opens the
 * plugin's main page in ProxyFragmentActivity.
 */
public class PluginIntentLoader extends PluginPageLoader {
    private final PluginIntent mIntent;

    public PluginIntentLoader(Context context, PluginIntent intent) {
        this("pluginweb_search_mingyue", context, intent);
    }

    public PluginIntentLoader(String pluginId, Context context, PluginIntent intent) {
        super(pluginId, context);
        mIntent = intent;
    }

    @Override
    Intent buildIntent(Class<?> mainClass) {
        if (mIntent.getComponent() != null) {
            return new Intent(mIntent);
        }
        return ProxyFragmentActivity.newIntent(context, pluginId, mainClass.getName()).putExtras(mIntent);
    }
}
