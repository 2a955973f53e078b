/*
 * Keeps one registry per plugin id in a process-wide map guarded by the class lock. Each registry
 * wraps the application context so that getClassLoader returns the loader it was built with.
 * Registering an id again replaces its entry.
 */
package com.torbedor.iReader.plugin;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;

/**
 * The plugins loaded in this process: each has a context whose class loader sees the plugin's code.
 */
public class PluginLoadRegistry {
    private static final HashMap<String, PluginLoadRegistry> sLoaded = new HashMap<>();
    private final Context mContext;

    PluginLoadRegistry(Context appContext, final ClassLoader loader) {
        // Only getClassLoader is overridden and everything else goes to the app context, so a
        // caller gets the app's resources with the plugin's classes.
        mContext = new ContextWrapper(appContext) {
            @Override
            public ClassLoader getClassLoader() {
                return loader;
            }
        };
    }

    public Context getAPPContext() {
        return mContext;
    }

    public static synchronized boolean isLoaded(String pluginId) {
        return sLoaded.containsKey(pluginId);
    }

    public static synchronized PluginLoadRegistry get(String pluginId) {
        return sLoaded.get(pluginId);
    }

    static synchronized void register(String pluginId, PluginLoadRegistry registry) {
        sLoaded.put(pluginId, registry);
    }

    public static synchronized void unregister(String pluginId) {
        sLoaded.remove(pluginId);
    }
}
