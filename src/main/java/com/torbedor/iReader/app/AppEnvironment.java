package com.torbedor.iReader.app;

/**
 * The process environment set up at the start of APP.initAppData. No first-commit code reads
 * anything from it, so its init has nothing to prepare.
 */
public final class AppEnvironment {

    private AppEnvironment() {}

    public static void init() {
    }
}
