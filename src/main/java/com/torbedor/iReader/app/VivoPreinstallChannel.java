/*
 * Gives the fixed path of the preinstall marker under /system/etc/appchannel and a fixed channel
 * name, overriding ChannelInfoBase.
 */
package com.torbedor.iReader.app;

public class VivoPreinstallChannel extends ChannelInfoBase {

    private static final String APPCHANNEL_DIR = "/system/etc/appchannel";
    private static final String PREINSTALL_FILE_NAME = "iReader_preinstall.txt";
    private static final String PREINSTALL_FILE_PATH = APPCHANNEL_DIR + "/" + PREINSTALL_FILE_NAME;

    @Override
    public String getPreinstallFilePath() {
        return PREINSTALL_FILE_PATH;
    }

    @Override
    public String getChannelName() {
        return "VIVO 120177";
    }
}
