package com.torbedor.iReader.core.drm;

/**
 * Told the outcome of the DRM set-up.
 */
public interface DRMListener {
    void onInitFinished(boolean available);
}
