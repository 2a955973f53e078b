package com.torbedor.iReader.read.Config;

/**
 * Applies a setting chosen on a settings screen to the stored reading config.
 */
public class ConfigChanger {

    public ConfigChanger() {
    }

    public void setLightMode(int mode) {
        ConfigMgr.getInstance().getReadConfig().setLightMode(mode);
    }

    public void setSleepMode(int mode) {
        ConfigMgr.getInstance().getReadConfig().setSleepMode(mode);
    }

    public void enableShowSysBar(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().setEnableShowSysBar(enable);
    }

    public void enableShowImmersive(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().setEnableShowImmersive(enable);
    }
}
