package com.torbedor.iReader.plugin.fragment;

import android.content.Intent;

/**
 * Intent for a page inside a plugin, handed to the plugin that opens it.
 */
public class PluginIntent extends Intent {
}
