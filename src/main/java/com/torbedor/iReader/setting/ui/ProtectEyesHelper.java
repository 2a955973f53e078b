package com.torbedor.iReader.setting.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.extension.dialog.ZYContextMenu;
import com.torbedor.read.R;

/** Eye protection: a warm translucent layer over an activity's window while the setting is on. */
public class ProtectEyesHelper {
    /** Told after the user turned eye protection on or off. */
    public interface ProtectEyesCallback {
        void onProtectEyesChanged(boolean isApply);
    }

    private static final int LAYER_COLOR = 0x33FFA000;
    private final Activity activity;
    private View layer;

    public ProtectEyesHelper(Activity activity) {
        this.activity = activity;
    }

    /** Opens the on/off menu; the choice is stored, applied and reported to the callback. */
    public static ProtectEyesHelper show(Activity activity, ProtectEyesCallback callback) {
        ProtectEyesHelper helper = new ProtectEyesHelper(activity);
        ZYContextMenu menu = new ZYContextMenu(activity);
        menu.setTitle(R.string.setting_protect_eyes_model_setting);
        menu.build(IMenu.getProtectEyesSetting(), Gravity.LEFT | Gravity.CENTER_VERTICAL, (v, position) -> {
            boolean on = ((Aliquot) v.getTag()).mAliquotValue == 1;
            ConfigMgr.getInstance().getReadConfig().setProtectEyes(on);
            helper.refresh();
            if (callback != null) {
                callback.onProtectEyesChanged(on);
            }
        });
        return helper;
    }

    /** Adds or removes the layer to match the stored setting. */
    public void refresh() {
        boolean on = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (on && layer == null) {
            layer = new View(activity);
            layer.setBackgroundColor(LAYER_COLOR);
            decor.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (!on && layer != null) {
            decor.removeView(layer);
            layer = null;
        }
    }

    /** Called once the overlay permission is given: the layer is applied now. */
    public void onPermissionGranted() {
        refresh();
    }
}
