package com.torbedor.iReader.task;

/**
 * The task manager under its other name: one shared instance serves both TaskManager and TaskMgr.
 */
public class TaskManager extends TaskMgr {
    private static TaskManager sInstance;

    private TaskManager() {
    }

    public static synchronized TaskManager getInstance() {
        if (sInstance == null) {
            sInstance = new TaskManager();
        }
        return sInstance;
    }

    /** Stops the manager and drops the instance (on app exit). */
    public static synchronized void reset() {
        if (sInstance != null) {
            sInstance.stop();
            sInstance = null;
        }
    }
}
