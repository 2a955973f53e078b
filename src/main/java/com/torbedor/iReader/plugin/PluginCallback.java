/*
 * Reports plugin load progress: ready, loaded class, or why loading failed.
 */
package com.torbedor.iReader.plugin;

public interface PluginCallback {
    void onReady();

    void onLoaded(Class<?> clazz);

    void onFailed();

    void onIncompatible();

    void onNotInstalled();

    void onUnavailable();
}
