package com.torbedor.iReader.app;

import com.torbedor.iReader.core.drm.DRMListener;
import com.torbedor.iReader.tools.LOG;

/**
 * The app's DRM listener: logs whether protected books can be opened.
 */
public class AppDRMListener implements DRMListener {

    @Override
    public void onInitFinished(boolean available) {
        LOG.I("DRM", available ? "DRM ready" : "DRM not available: protected books cannot be opened");
    }
}
