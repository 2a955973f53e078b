package com.torbedor.iReader.app;

/**
 * The main-thread handler of the push process; it works like MainHandler.
 */
public class PushProcessHandler extends MainHandler {

    public PushProcessHandler(IreaderApplication application) {
        super(application);
    }
}
