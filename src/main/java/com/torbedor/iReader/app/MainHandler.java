/*
 * Binds to the main looper whatever thread constructs it and forwards each message to the
 * application's handleMessage, so that handling runs on the main thread.
 */
package com.torbedor.iReader.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The application's main-thread handler: messages go to IreaderApplication.handleMessage.
 */
public class MainHandler extends Handler {
    private final IreaderApplication mApplication;

    public MainHandler(IreaderApplication application) {
        super(Looper.getMainLooper());
        mApplication = application;
    }

    @Override
    public void handleMessage(Message msg) {
        mApplication.handleMessage(msg);
    }
}
