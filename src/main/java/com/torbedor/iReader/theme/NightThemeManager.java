package com.torbedor.iReader.theme;

import android.app.Activity;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

import com.torbedor.iReader.read.Config.ConfigMgr;

/**
 * Night mode: while it is on, screens and popups are drawn dimmed through a colour filter.
 */
public class NightThemeManager {
    private static final float NIGHT_SCALE = 0.5f;

    /** Dims or restores the whole window of the activity. */
    public static void applyTheme(Activity activity) {
        if (activity != null) {
            applyTheme(activity.getWindow().getDecorView());
        }
    }

    /** Dims or restores one view tree. */
    public static void applyTheme(View view) {
        if (view == null) {
            return;
        }
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setScale(NIGHT_SCALE, NIGHT_SCALE, NIGHT_SCALE, 1f);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        } else {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }
}
