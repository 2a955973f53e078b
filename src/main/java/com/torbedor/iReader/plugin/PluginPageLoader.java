/*
 * Turns the result of a plugin load into a started page. onLoaded takes the main class, or when it
 * is given null, looks the class up through the registered class loader and plugin.meta. It then
 * has the subclass build the intent and starts it on the main thread. Failures in onLoaded end in
 * onUnavailable, which logs and shows a toast; the other failure callbacks only log.
 */
package com.torbedor.iReader.plugin;

import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.read.R;

/**
 * Callback of a web-plugin load that opens a page of the plugin (its main class) once it is loaded;
 * a plugin that is not installed is told with a toast.
 */
abstract class PluginPageLoader implements PluginCallback {
    final String pluginId;
    final Context context;

    PluginPageLoader(String pluginId, Context context) {
        this.pluginId = pluginId;
        this.context = context;
    }

    /** The intent to start, given the plugin's main class. */
    abstract Intent buildIntent(Class<?> mainClass);

    @Override
    public void onReady() {
    }

    @Override
    public void onLoaded(Class<?> clazz) {
        try {
            // A null class needs the registry entry made by an earlier preparePlugin. If the
            // factory returns something other than a PluginWeb, the cast throws and the catch
            // below reports the plugin unavailable.
            if (clazz == null) {
                PluginLoadRegistry registry = PluginLoadRegistry.get(pluginId);
                PluginMeta meta = ((PluginWeb) PluginFactory.createPlugin(pluginId)).getPluginMeta();
                if (registry == null || meta == null) {
                    onUnavailable();
                    return;
                }
                clazz = registry.getAPPContext().getClassLoader().loadClass(meta.mainClass);
            }
            final Intent intent = buildIntent(clazz);
            // Posting makes the start run on the main thread whatever thread calls onLoaded. A
            // failed start in startPage is only logged, with no toast.
            APP.postToMainThread(() -> startPage(intent));
        } catch (Exception e) {
            LOG.E("PluginPageLoader", pluginId + ": " + e.getMessage());
            onUnavailable();
        }
    }

    private void startPage(Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LOG.E("PluginPageLoader", pluginId + ": " + e.getMessage());
        }
    }

    @Override
    public void onFailed() {
        LOG.E("PluginPageLoader", pluginId + " failed to load");
    }

    @Override
    public void onIncompatible() {
        LOG.E("PluginPageLoader", pluginId + " is not compatible");
    }

    @Override
    public void onNotInstalled() {
        LOG.E("PluginPageLoader", pluginId + " is not installed");
    }

    @Override
    public void onUnavailable() {
        LOG.E("PluginPageLoader", pluginId + " is not available");
        APP.showToast(R.string.plugin_not_installed);
    }
}
