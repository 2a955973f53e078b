package com.torbedor.iReader.app.ui;

import android.os.Build;
import android.os.Bundle;

import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.read.R;

import java.util.ArrayList;

/**
 * Heights of the system bars, measured once at start-up (WelcomeActivity) and used to pad the
 * screens that draw under them; and the choices of the reading-settings menus (screen-off time,
 * sleep time, eye protection) with the texts of the current choices.
 */
public class IMenu {
    /** Status-bar height in pixels. */
    public static int MENU_HEAD_HEI = 0;
    /** Navigation-bar height in pixels. */
    public static int MENU_FOOT_HEI = 0;

    /** Extras key of a menu row: the value its choice sets. */
    public static final String KEY_VALUE = "value";
    /** Choice ids: 16-19 screen-off time, 20-23 sleep time, 24-25 eye protection off/on. */
    private static final int LIGHT_ID = 16;
    private static final int SLEEP_ID = 20;
    private static final int PROTECT_EYES_ID = 24;
    private static final int CHOICES = 4;

    /** The status-bar height when content is drawn under it (API 19+), otherwise 0. */
    public static int getIMenuHeadHei() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? MENU_HEAD_HEI : 0;
    }

    /** Sleep-time choices; markCurrent marks the one in effect. */
    public static ArrayList<Aliquot> getSetSleepMode(boolean markCurrent) {
        return choices(SLEEP_ID, names(R.array.sleep_time_names), markCurrent ? ConfigMgr.getInstance().getReadConfig().mSleepMode : -1);
    }

    /** Screen-off-time choices, the one in effect marked. */
    public static ArrayList<Aliquot> getSetLightMode() {
        return choices(LIGHT_ID, names(R.array.light_time_names), ConfigMgr.getInstance().getReadConfig().mLightMode);
    }

    /** Eye protection off (value 0) and on (value 1), the one in effect marked. */
    public static ArrayList<Aliquot> getProtectEyesSetting() {
        String[] names = {APP.getString(R.string.setting_protect_eyes_model_off),
                APP.getString(R.string.setting_protect_eyes_model_on)};
        return choices(PROTECT_EYES_ID, names, ConfigMgr.getInstance().getReadConfig().mProtectEyes ? 1 : 0);
    }

    /** Keeps the current screen-off choice in the row's extras and returns its text. */
    public static String initSetLightMode(Line_SlideText row) {
        int mode = ConfigMgr.getInstance().getReadConfig().mLightMode;
        row.getExtras().putInt(KEY_VALUE, mode);
        return names(R.array.light_time_names)[Math.max(0, Math.min(mode, CHOICES - 1))];
    }

    /** Keeps the current sleep choice in the row's extras and returns its text. */
    public static String initSetSleepMode(Line_SlideText row) {
        int mode = ConfigMgr.getInstance().getReadConfig().mSleepMode;
        row.getExtras().putInt(KEY_VALUE, mode);
        return names(R.array.sleep_time_names)[Math.max(0, Math.min(mode, CHOICES - 1))];
    }

    /** The id of the settings row a menu choice (by its id) belongs to, or 0. */
    public static int getControlResId(int aliquotId) {
        if (aliquotId >= LIGHT_ID && aliquotId < LIGHT_ID + CHOICES) {
            return R.id.setting_light_id;
        } else if (aliquotId >= SLEEP_ID && aliquotId < SLEEP_ID + CHOICES) {
            return R.id.setting_sleep_id;
        } else if (aliquotId == PROTECT_EYES_ID || aliquotId == PROTECT_EYES_ID + 1) {
            return R.id.setting_protect_eyes_id;
        }
        return 0;
    }

    /** Stores the chosen value (extras KEY_VALUE, else the position) for the row's setting. */
    public static void doSetItemClick(Bundle extras, int controlResId, int positionId) {
        int value = extras.getInt(KEY_VALUE, positionId);
        if (controlResId == R.id.setting_light_id) {
            new ConfigChanger().setLightMode(value);
        } else if (controlResId == R.id.setting_sleep_id) {
            new ConfigChanger().setSleepMode(value);
        } else if (controlResId == R.id.setting_protect_eyes_id) {
            ConfigMgr.getInstance().getReadConfig().setProtectEyes(value == 1);
        }
    }

    /** Tab titles of the custom colour window: font colour, background colour. */
    public static String[] initReadCustomTab() {
        return names(R.array.read_custom_tabs);
    }

    private static String[] names(int arrayId) {
        return APP.getResources().getStringArray(arrayId);
    }

    private static ArrayList<Aliquot> choices(int firstId, String[] names, int current) {
        ArrayList<Aliquot> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            Aliquot item = new Aliquot(firstId + i, i, names[i]);
            item.mSelected = i == current;
            list.add(item);
        }
        return list;
    }
}
