package com.torbedor.iReader.tools;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;

import java.util.Locale;

/**
 * 渠道信息："国家码-渠道号"，如 "in-gp_120186"
 */
public final class ChannelUtil {
    private static final String PREFS = "channel_util";

    private ChannelUtil() {}

    public static String getChannel() {
        Context context = APP.getAppContext();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm == null ? null : tm.getSimCountryIso();
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country.toLowerCase(Locale.US) + "-" + Device.CUSTOMER_ID;
    }

    /** 记录用户分享过应用 */
    public static void markShared() {
        APP.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("shared", true)
                .putLong("shared_time", System.currentTimeMillis())
                .apply();
    }
}
