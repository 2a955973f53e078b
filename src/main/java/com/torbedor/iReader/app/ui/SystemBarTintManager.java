/*
 * Reads an activity's window flags to see whether its status and navigation bars are translucent,
 * and for each such bar adds a hidden full-width view, as tall as the system bar, to the top or
 * bottom of the decor view. The enable methods toggle the visibility of those views, and
 * setStatusBarTintResource paints the status one. Calls for a bar whose view was never made do
 * nothing. SystemBarConfig looks the bar heights up once, from the platform's dimension resources.
 */
package com.torbedor.iReader.app.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Coloured views drawn behind a translucent status bar and navigation bar of an activity.
 */
public class SystemBarTintManager {
    private final SystemBarConfig mConfig;
    private final boolean mStatusBarAvailable;
    private final boolean mNavBarAvailable;
    private View mStatusBarTintView;
    private View mNavBarTintView;

    public SystemBarTintManager(Activity activity) {
        Window win = activity.getWindow();
        ViewGroup decorView = (ViewGroup) win.getDecorView();
        int flags = win.getAttributes().flags;
        // The tint view is made only when this flag is already set at construction; setting the
        // flag later adds no view.
        mStatusBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        mNavBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
        mConfig = new SystemBarConfig(activity.getResources());
        if (mStatusBarAvailable) {
            mStatusBarTintView = new View(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mConfig.statusBarHeight, Gravity.TOP);
            // Added hidden; it shows only after setStatusBarTintEnabled(true).
            mStatusBarTintView.setVisibility(View.GONE);
            decorView.addView(mStatusBarTintView, params);
        }
        // A device without a navigation bar gives height 0, so no bottom view is added and
        // mNavBarTintView stays null.
        if (mNavBarAvailable && mConfig.navigationBarHeight > 0) {
            mNavBarTintView = new View(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mConfig.navigationBarHeight, Gravity.BOTTOM);
            mNavBarTintView.setVisibility(View.GONE);
            decorView.addView(mNavBarTintView, params);
        }
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        if (mNavBarTintView != null) {
            mNavBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /** res is a colour or drawable resource. */
    public void setStatusBarTintResource(int res) {
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setBackgroundResource(res);
        }
    }

    public SystemBarConfig getConfig() {
        return mConfig;
    }

    /** Sizes of the system bars of the device. */
    public static class SystemBarConfig {
        final int statusBarHeight;
        final int navigationBarHeight;

        SystemBarConfig(Resources res) {
            statusBarHeight = dimen(res, "status_bar_height");
            navigationBarHeight = dimen(res, "navigation_bar_height");
        }

        private static int dimen(Resources res, String name) {
            int id = res.getIdentifier(name, "dimen", "android");
            // getIdentifier returns 0 when the platform has no such dimension, which becomes a
            // height of 0 here.
            return id > 0 ? res.getDimensionPixelSize(id) : 0;
        }

        /** Navigation-bar height in pixels. */
        public int getNavigationBarHeight() {
            return navigationBarHeight;
        }
    }
}
