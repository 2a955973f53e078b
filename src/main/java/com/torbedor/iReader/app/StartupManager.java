package com.torbedor.iReader.app;


/**
 * Starts the startup work once the data is loaded. Nothing in the app hands it work yet.
 */
public final class StartupManager {
    private static final StartupManager INSTANCE = new StartupManager();

    public static StartupManager getInstance() {
        return INSTANCE;
    }

    public void start() {
    }
}
