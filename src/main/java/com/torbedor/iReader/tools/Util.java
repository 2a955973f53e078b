/*
 * Static helpers used across the app: dip, sp and pixel conversion, view and activity calls that
 * tolerate null, window positions of shelf cells, phone and foreground checks, signing strings,
 * string-array resource lookups, book-name cleanup and starting a few screens. Nearly all methods
 * are stateless. The exception is the pair of public position arrays, which determinFirstPosition
 * and determinSecondPosition overwrite in place for readers elsewhere.
 */
package com.torbedor.iReader.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.WindowManager;

import com.torbedor.iReader.account.ui.ActivityAccountDetail;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * 通用工具方法
 */
public final class Util {
    /** 书架第一、第二个格子在窗口中的位置，由书架绘制时记录 */
    public static int[] position1 = new int[2];
    public static int[] position2 = new int[2];

    /**
     * Accepts an optional leading plus followed by 6 to 15 digits; isPhoneNumber strips spaces and
     * dashes before matching.
     */
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{6,15}$");

    private Util() {}

    public static int dipToPixel(Context context, float dip) {
        return dipToPixel(context.getResources(), dip);
    }

    public static int dipToPixel(Resources res, float dip) {
        // Truncates toward zero: at density 1.5, 3 dip gives 4.5 and returns 4, where
        // dipToPixelRounded returns 5.
        return (int) (dip * res.getDisplayMetrics().density);
    }

    /** 四舍五入的 dp 转 px */
    public static int dipToPixelRounded(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // Uses scaledDensity, so the result follows the user's font scale as well as the screen
        // density; adding 0.5 before the cast rounds positive values.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static void setContentDesc(View view, String desc) {
        if (view != null) {
            view.setContentDescription(desc);
        }
    }

    public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
        if (activity != null) {
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // A failed close is only logged; callers never see the exception.
                e.printStackTrace();
            }
        }
    }

    /** view 在窗口中的位置 {x, y} */
    public static int[] determinPosition(View view) {
        // Stays {0, 0} when view is null, so callers cannot tell a missing view from one at the
        // window's top-left corner.
        int[] location = new int[2];
        if (view != null) {
            view.getLocationInWindow(location);
        }
        return location;
    }

    public static void determinFirstPosition(View view) {
        if (view != null) {
            // Writes into the shared array rather than replacing it, so anyone holding position1
            // sees the new values.
            view.getLocationInWindow(position1);
        }
    }

    public static void determinSecondPosition(View view) {
        if (view != null) {
            view.getLocationInWindow(position2);
        }
    }

    /** 退出全屏，显示状态栏和导航栏 */
    public static void showSystemBar(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public static boolean isPhoneNumber(String phone) {
        // Example: "12 34-56" becomes "123456", which has six digits and matches; null returns
        // false.
        return phone != null && PHONE.matcher(phone.replace(" ", "").replace("-", "")).matches();
    }

    public static boolean isDevFlavor() {
        return "dev".equals(Device.CUSTOMER_ID);
    }

    /** 本进程是否在前台 */
    public static boolean isAppOnForeground() {
        Context context = APP.getAppContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only this process's entry decides; a missing entry or a null process list counts as
            // background.
            if (info.pid == pid) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** 按 key 排序后拼成 "k1=v1&k2=v2"，用于签名 */
    public static String getSortedParamStr(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy orders keys in natural string order, so {b=2, a=1} yields "a=1&b=2".
        // Null values are written as empty text. A null key makes the TreeMap throw
        // NullPointerException. Keys and values are not URL-encoded.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return sb.toString();
    }

    /** 打开应用自己的语言列表 */
    public static void startLanguageActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ui.language.ActivityLanguage.class));
    }

    public static void startAccountPage(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityAccountDetail.class));
        // Zero for both animations turns off the usual transition to the account screen.
        overridePendingTransition(activity, 0, 0);
    }

    /** value 在字符串数组资源中的下标，找不到为 -1 */
    public static int getResArrayIndex(Context context, int arrayResId, String value) {
        String[] values = context.getResources().getStringArray(arrayResId);
        for (int i = 0; i < values.length; i++) {
            // Matching ignores case; a null value never matches, so it yields -1.
            if (values[i].equalsIgnoreCase(value)) {
                return i;
            }
        }
        return -1;
    }

    public static String getResArrayValue(Context context, int arrayResId, int index) {
        String[] values = context.getResources().getStringArray(arrayResId);
        return index >= 0 && index < values.length ? values[index] : null;
    }

    public static int getCpuCoreNum() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** 去掉路径和扩展名后的书名 */
    public static String getClearBookName(String bookName) {
        if (bookName == null) {
            return "";
        }
        // Example: "dir/Story.txt" gives "Story". A name whose only dot is its first character,
        // such as ".txt", keeps that dot, because dot must be above 0.
        String name = bookName.substring(bookName.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return (dot > 0 ? name.substring(0, dot) : name).trim();
    }

    /** 章节临时下载地址 */
    public static String getBookChapTmpDownloadURL(int bookId, int chapterId) {
        return URL.getServerHost() + "/book/chapter/download?bookId=" + bookId + "&chapterId=" + chapterId;
    }
}
