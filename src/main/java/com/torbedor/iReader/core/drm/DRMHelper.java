// Stand-in: the DRM engine (part of the native reading engine) is not rebuilt; it never grants a licence.
package com.torbedor.iReader.core.drm;

/**
 * Stand-in for the DRM engine (part of the native reading engine, not rebuilt): it never grants a
 * licence, so init reports DRM as not available.
 */
public class DRMHelper {
    private DRMListener mListener;

    public void setListener(DRMListener listener) {
        mListener = listener;
    }

    public void init() {
        if (mListener != null) {
            mListener.onInitFinished(false);
        }
    }
}
