package com.torbedor.iReader.app;

/**
 * A preinstall channel: the file whose presence marks a preinstalled copy, and the channel name it gives.
 */
public abstract class ChannelInfoBase {

    public abstract String getPreinstallFilePath();

    public abstract String getChannelName();
}
