package com.torbedor.iReader.ui.window;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * The windows shown over one activity: views added to its decor view, identified by their view id.
 */
public class WindowControl {
    private final Activity activity;

    public WindowControl(Activity activity) {
        this.activity = activity;
    }

    private View find(int id) {
        return activity.getWindow().getDecorView().findViewById(id);
    }

    /** True when a window with this id is on the screen. */
    public boolean isShowing(int id) {
        View window = find(id);
        return window != null && window.getVisibility() == View.VISIBLE;
    }

    /** Removes the window with this id, if it is there. */
    public void dissmiss(int id) {
        View window = find(id);
        if (window != null && window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
    }
}
