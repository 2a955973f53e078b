/*
 * Ties the screen filter's life to the service's. onCreate adds a full-screen overlay view to the
 * window manager, onDestroy removes it, and stop() ends the service. From Android 6, without the
 * overlay permission, onCreate returns with no view, so onDestroy has nothing to remove. Binding
 * returns null.
 */
package com.torbedor.iReader.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

/**
 * Draws the eye-protection screen filter (a translucent warm layer over the whole screen) while it
 * runs. The layer needs the "draw over other apps" permission; without it nothing is drawn.
 */
public class ScreenFilterService extends Service {
    private static final int FILTER_COLOR = 0x33FF8C00;
    /**
     * Null whenever no layer is attached; onDestroy relies on this.
     */
    private View mFilterView;

    public static void stop(Context context) {
        if (context != null) {
            context.stopService(new Intent(context, ScreenFilterService.class));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // canDrawOverlays exists only from Android 6.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            return;
        }
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // From Android 8 an app overlay must use TYPE_APPLICATION_OVERLAY.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        // Not focusable and not touchable, so keys and touches reach whatever is underneath; a
        // translucent pixel format lets the layer's alpha show.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        mFilterView = new View(this);
        mFilterView.setBackgroundColor(FILTER_COLOR);
        // On failure the field is cleared so onDestroy never removes a view that was not added.
        try {
            wm.addView(mFilterView, lp);
        } catch (Exception e) {
            e.printStackTrace();
            mFilterView = null;
        }
    }

    @Override
    public void onDestroy() {
        if (mFilterView != null) {
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(mFilterView);
            mFilterView = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
