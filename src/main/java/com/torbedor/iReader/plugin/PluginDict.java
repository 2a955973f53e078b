package com.torbedor.iReader.plugin;

/**
 * The dictionary plugin: a plain plugin package installed under the plugin dirs.
 */
public class PluginDict extends PluginBase {

    public PluginDict(String pluginId) {
        super(pluginId);
    }
}
