package com.torbedor.iReader.plugin;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the search plugin's page, pre-filled with a keyword, once the plugin is loaded.
 */
public class SearchPluginLoader extends PluginPageLoader {
    private final String mKeyword;

    public SearchPluginLoader(String keyword, Context context) {
        super("pluginweb_search_mingyue", context);
        mKeyword = keyword;
    }

    @Override
    Intent buildIntent(Class<?> mainClass) {
        Intent intent = new Intent(context, mainClass);
        intent.putExtra("keyword", mKeyword);
        return intent;
    }
}
