package com.torbedor.iReader.plugin.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.plugin.PluginLoadRegistry;
import com.torbedor.read.R;

/**
 * Screen that hosts the fragments of a plugin; it inflates with the application context and
 * otherwise behaves as a FragmentActivityBase. The page is the Fragment class named by
 * {@link #EXTRA_PAGE}, loaded through the plugin's class loader (the app's one for a plugin joined
 * to it), with the intent's extras as its arguments.
 */
public class ProxyFragmentActivity extends FragmentActivityBase {
    public static final String EXTRA_PLUGIN_ID = "pluginId";
    public static final String EXTRA_PAGE = "pluginPage";

    /** An intent that shows the plugin's page class in this host. */
    public static Intent newIntent(Context context, String pluginId, String pageClass) {
        return new Intent(context, ProxyFragmentActivity.class)
                .putExtra(EXTRA_PLUGIN_ID, pluginId)
                .putExtra(EXTRA_PAGE, pageClass);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.plugin_page_container);
        setContentView(container);
        if (savedInstanceState != null) {
            return;
        }
        try {
            PluginLoadRegistry registry = PluginLoadRegistry.get(getIntent().getStringExtra(EXTRA_PLUGIN_ID));
            ClassLoader loader = registry != null ? registry.getAPPContext().getClassLoader() : getClassLoader();
            Fragment page = (Fragment) loader.loadClass(getIntent().getStringExtra(EXTRA_PAGE)).newInstance();
            page.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.plugin_page_container, page).commit();
        } catch (Exception e) {
            e.printStackTrace();
            APP.showToast(R.string.plugin_not_installed);
            finish();
        }
    }
}
