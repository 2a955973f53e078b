package com.torbedor.iReader.plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Contents of a plugin's plugin.meta file.
 */
public class PluginMeta {
    public String name;
    public String cfgName;
    public String minVersion;
    public String maxVersion;
    public String version;
    public String mainClass;
    public String otherInfo;
    public List<PluginMetaFile> fileList = new ArrayList<>();

    /** One file the plugin ships, with its (encrypted) MD5. */
    public static class PluginMetaFile {
        public String fileName;
        public String fileMD5;
    }
}
