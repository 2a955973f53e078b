package com.torbedor.iReader.app;

import android.content.ContextWrapper;

/**
 * A plain context wrapper around the application, handed out by IreaderApplication.getContextWrapper().
 */
public class AppContextWrapper extends ContextWrapper {

    public AppContextWrapper(IreaderApplication application) {
        super(application);
    }
}
