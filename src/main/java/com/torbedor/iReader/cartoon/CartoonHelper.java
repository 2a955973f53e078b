package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.DB.SPHelper;

/** Settings of the cartoon reader, kept in SPHelper. */
public final class CartoonHelper {
    private static final String KEY_SENSOR = "cartoon_sensor_enable";
    private static final String KEY_MOBILE_PROMPT = "cartoon_mobile_network_prompt";
    private static final String KEY_AUTO_BUY = "cartoon_auto_buy_next_chapter";

    private CartoonHelper() {
    }

    /** Whether the screen follows the rotation sensor. */
    public static boolean isSensorEnable() {
        return SPHelper.getInstance().getBoolean(KEY_SENSOR, false);
    }

    public static void setSensorEnable(boolean enable) {
        SPHelper.getInstance().setBoolean(KEY_SENSOR, enable);
    }

    /** Whether the user is warned before downloading over a mobile network. */
    public static boolean isMobileNetworkPromptEnable() {
        return SPHelper.getInstance().getBoolean(KEY_MOBILE_PROMPT, true);
    }

    public static void setMobileNetworkPromptEnable(boolean enable) {
        SPHelper.getInstance().setBoolean(KEY_MOBILE_PROMPT, enable);
    }

    /** Whether the next chapter is bought automatically. */
    public static boolean isAutoBuyEnable() {
        return SPHelper.getInstance().getBoolean(KEY_AUTO_BUY, false);
    }

    public static void setAutoBuyEnable(boolean enable) {
        SPHelper.getInstance().setBoolean(KEY_AUTO_BUY, enable);
    }
}
