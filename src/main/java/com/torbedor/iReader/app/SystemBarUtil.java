/*
 * Sets the look of the status and navigation bars through window flags and system UI visibility
 * flags, with each step gated by SDK level. The navigation pair switches between hidden
 * immersive-sticky bars and shown bars when the device and reader config allow immersive mode.
 * Otherwise, on devices with a navigation bar, they clear the flags or use low profile. The
 * status-bar initialisers make the status bar translucent, or transparent with layout behind it
 * from Lollipop on, and then add a strip of IMenu.MENU_HEAD_HEI height to the decor view to give
 * that area a color. getSystemBar and setSystemBarEnabled work as a pair around a tint manager
 * that may be null.
 */
package com.torbedor.iReader.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.read.R;

public class SystemBarUtil {

    /**
     * 设置全屏模式
     * @param show
     * @param activity
     */
    public static void setNavVisibility(boolean show, Activity activity) {
        // Each branch sets the whole visibility value at once, so flags from the other branch
        // never linger.
        if (!show) {
            // 全屏显示，隐藏状态栏和导航栏，拉出后会自动隐藏
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE // 稳定布局
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // 全屏fitSystemWindow
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // 布局延伸到导航栏下
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏，底部导航栏
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY; // 粘滞式沉浸
            activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        } else {
            // With the bars shown, the layout still extends under both bars, so views must allow
            // for their size themselves.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);  //强制非全屏

            // 状态栏和导航栏显示，布局延伸到系统栏下
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE // 稳定布局
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // 全屏fitSystemWindow
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION; // 布局延伸到导航栏下
            activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 沉浸处理 打开/关闭导航栏
     * @param activity
     */
    public static void openNavigationBar(Activity activity) {
        // Immersive handling only when the device supports it and the reader config enables it.
        // Otherwise, and only when DeviceInfor.hasNavigationBar is true, all UI flags are cleared.
        if (DeviceInfor.isCanImmersive(activity.getApplicationContext()) && ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive) {
            setNavVisibility(true, activity);
        } else {
            if (DeviceInfor.hasNavigationBar(activity.getApplicationContext()))
                activity.getWindow().getDecorView().setSystemUiVisibility(0);
        }
    }

    /**
     * Mirror of openNavigationBar: immersive mode hides both bars, and the fallback only dims them
     * with low profile.
     */
    public static void closeNavigationBar(Activity activity) {
        if (DeviceInfor.isCanImmersive(activity.getApplicationContext()) && ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive) {
            setNavVisibility(false, activity);
        } else {
            if (DeviceInfor.hasNavigationBar(activity.getApplicationContext()))
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }

    }

    /**
     * 获取SystemBar
     * @param mContext
     * @return
     */
    public static SystemBarTintManager getSystemBar(Activity mContext) {
        // Any Throwable, for example from the tint manager, yields null, and below KitKat null is
        // returned as well; setSystemBarEnabled accepts null.
        SystemBarTintManager mTintManager = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setTranslucentStatus(true, mContext);

                mTintManager = new SystemBarTintManager(mContext);
                mTintManager.setStatusBarTintEnabled(true);
                mTintManager.setNavigationBarTintEnabled(true);
                mTintManager.setStatusBarTintResource(R.color.read_menu_bg);// 通知栏所需颜色
                // The tint color is set and then tint is turned off again, so the color waits
                // until setSystemBarEnabled(manager, true) is called.
                mTintManager.setStatusBarTintEnabled(false);
            }
        } catch (Throwable e) {
            mTintManager = null;
        }
        return mTintManager;
    }

    /**
     * Clears the translucent status bit set by getSystemBar.
     */
    public static void setSystemBarNoFull(Activity mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(false, mContext);
        }
    }

    public static void setSystemBarEnabled(SystemBarTintManager mTintManager, boolean enabled) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (mTintManager != null) {
                    mTintManager.setStatusBarTintEnabled(enabled);
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Edits a copy of the window attributes; setAttributes must follow for the flag change to take
     * effect.
     */
    @TargetApi(19)
    private static void setTranslucentStatus(boolean on, Activity mContext) { // 透明状态栏
        Window win = mContext.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public static void initBaseStatusBar(Activity activity) {
        // Shorthand for full-screen setup with a fixed default color.
        initBaseStatusBar(activity, 0xff4C8DAC);
    }

    public static void initBaseStatusBar(Activity activity, int statusBarBackgroundColor) {
        initBaseStatusBar(activity, statusBarBackgroundColor, true);
    }
    /**
     * 初始化状态栏
     */
    @SuppressWarnings("NewApi")
    public static void initBaseStatusBar(Activity activity, int statusBarBackgroundColor, boolean isFullScreen) {
        // Skips embedded online activities that have a parent activity, and ActivityBase
        // subclasses that refuse a status bar.
        if (activity == null) return;
        if (activity instanceof ActivityOnline) {
            if (activity.getParent() != null) {
                return;
            }
        }
        if (activity instanceof ActivityBase) {
            if (!((ActivityBase) activity).isCanInitStatusBar()) {
                return;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = activity.getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            if (isFullScreen) {
                View titleBar = win.getDecorView().findViewById(android.R.id.content);
                // Adds to the existing top padding, pushing content below the strip added at the
                // end.
                titleBar.setPadding(0, titleBar.getPaddingTop() + IMenu.MENU_HEAD_HEI, 0, 0);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop the translucent flag set just above is replaced by a transparent
                // system-drawn status bar, with layout still extending beneath it.
                win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                win.setStatusBarColor(Color.TRANSPARENT);
            }
            // The colored strip is added on every KitKat-or-newer path, so its color shows through
            // the translucent or transparent bar.
            ViewGroup content = (ViewGroup) win.getDecorView();
            View view = new View(activity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IMenu.MENU_HEAD_HEI);
            view.setBackgroundColor(statusBarBackgroundColor);
            content.addView(view, params);
        }
    }
    /**
     * 初始化主界面6.0状态栏
     */
    @SuppressWarnings("NewApi")
    public static void initMainStatusBar(Activity activity) {
        if (activity == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = activity.getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                // Only this visibility call is guarded; an exception from it is printed and the
                // rest of the setup still runs.
                try {win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);} catch (Exception e){e.printStackTrace();}
                win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                win.setStatusBarColor(Color.TRANSPARENT);
            } else {
                // Before Lollipop there is no status bar color to set, so a strip in the status
                // bar color resource stands in for it.
                ViewGroup content = (ViewGroup) win.getDecorView();
                View view = new View(activity);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IMenu.MENU_HEAD_HEI);
                view.setBackgroundColor(activity.getResources().getColor(R.color.status_bar_color));
                content.addView(view, params);
            }
        }


        // Replaces the flags set above with layout-fullscreen plus dark status icons, so
        // LAYOUT_STABLE is no longer set on M and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 主界面沉浸设置状态栏透明
     */
    @SuppressWarnings("NewApi")
    public static void setMainStatusBarTransparent(Activity activity) {
        // Same as initMainStatusBar but the pre-Lollipop strip is transparent, and no
        // light-status-bar flag is applied.
        if (activity == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = activity.getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                win.setStatusBarColor(Color.TRANSPARENT);
            } else {
                ViewGroup content = (ViewGroup) win.getDecorView();
                View view = new View(activity);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IMenu.MENU_HEAD_HEI);
                view.setBackgroundColor(Color.TRANSPARENT);
                content.addView(view, params);
            }
        }
    }
}
