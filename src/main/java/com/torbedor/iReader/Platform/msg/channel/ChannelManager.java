package com.torbedor.iReader.Platform.msg.channel;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel reports and channel config. There is no backend: reports are kept in memory, and no
 * channel config is delivered, so every config value is unknown (null).
 */
public class ChannelManager {
    private static final ChannelManager sInstance = new ChannelManager();

    private final List<String> mReports = new ArrayList<>();

    private ChannelManager() {
    }

    public static ChannelManager getInstance() {
        return sInstance;
    }

    public synchronized void report(String type) {
        mReports.add(type);
    }

    public String getConfig(String key) {
        return null;
    }

}
