package com.torbedor.iReader.online;

/**
 * Place for results of online pages. Online pages report nothing in this build, so there is
 * nothing to prepare at init.
 */
public class OnlineResultManager {
    private static final OnlineResultManager INSTANCE = new OnlineResultManager();

    public static OnlineResultManager getInstance() {
        return INSTANCE;
    }

    public void init() {
    }
}
