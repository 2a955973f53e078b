package com.torbedor.iReader.plugin;

import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.plugin.fragment.ProxyFragmentActivity;

/**
 * Opens the search plugin's page in ProxyFragmentActivity, pre-filled with a keyword, once the
 * plugin is loaded.
 */
public class SearchPluginLoader extends PluginPageLoader {
    private final String mKeyword;

    public SearchPluginLoader(String keyword, Context context) {
        super("pluginweb_search_mingyue", context);
        mKeyword = keyword;
    }

    @Override
    Intent buildIntent(Class<?> mainClass) {
        return ProxyFragmentActivity.newIntent(context, pluginId, mainClass.getName()).putExtra("keyword", mKeyword);
    }
}
