package com.torbedor.iReader.plugin;

/**
 * Base of every plugin: identified by its id, installed into its own folder under the plugin dirs.
 */
public abstract class AbsPlugin {
    public static final int TYPE_OTHER = 0;
    public static final int TYPE_PDF = 1;
    public static final int TYPE_TTS = 2;
    public static final int TYPE_DICT = 3;
    public static final int TYPE_WEB = 4;
    public static final int TYPE_WEB_DIFF = 5;
    public static final int TYPE_OFFICE = 6;

    public final String mPluginId;
    /** Name of the installed version's folder/file (a time stamp); null until read. */
    protected String mPathInfo;

    public AbsPlugin(String pluginId) {
        mPluginId = pluginId;
    }

    public abstract boolean isInstall(double version, boolean checkFiles);

    protected abstract boolean install();

    public abstract boolean uninstall();

    public abstract boolean hasUpdate(double version);

    public abstract double getCurrVersion();

    public abstract String getPluginName();

    public int getType() {
        if ("plugin_pdf".equals(mPluginId)) {
            return TYPE_PDF;
        } else if ("plugin_tts".equals(mPluginId)) {
            return TYPE_TTS;
        } else if ("plugin_dict".equals(mPluginId)) {
            return TYPE_DICT;
        } else if ("plugin_office".equals(mPluginId)) {
            return TYPE_OFFICE;
        } else if (PluginUtil.isWebPluginDiff(mPluginId)) {
            return TYPE_WEB_DIFF;
        } else if (PluginUtil.isWebPlugin(mPluginId)) {
            return TYPE_WEB;
        }
        return TYPE_OTHER;
    }

    /** Synchronized with install, which sets the new version's name on a worker thread. */
    public synchronized String getPathInfo() {
        if (mPathInfo == null) {
            mPathInfo = PluginUtil.getPathInfo(mPluginId);
        }
        return mPathInfo;
    }
}
