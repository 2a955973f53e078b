package config;

import com.torbedor.iReader.read.Config.ConfigMgr;

/**
 * Loads the stored reading and general settings into ConfigMgr at start-up.
 */
public class ConfigLoader {
    private static ConfigLoader sInstance;

    private ConfigLoader() {
    }

    public static synchronized ConfigLoader getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigLoader();
        }
        return sInstance;
    }

    public void load() {
        ConfigMgr.getInstance().load();
    }
}
