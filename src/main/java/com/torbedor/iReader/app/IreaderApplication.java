/*
 * Sets up the app once per process. attachBaseContext records the singleton and app context and
 * detects whether this is the ":push" or ":ppp" process. onCreate then does only a minimal setup
 * in that process; in the main process it starts ad setup on a work thread, then sets up language,
 * the monitor, crash reporting, analytics, attribution, the task manager and activity lifecycle
 * callbacks. The instance also returns skinned Resources and Theme built from plugin resources
 * when a reader skin is configured. It owns the shared Handler that schedules the delayed lock
 * check, which opens the lock activity.
 */
package com.torbedor.iReader.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.ad.AdInitializer;
import com.torbedor.iReader.applock.ActivityAppLock;
import com.torbedor.iReader.applock.ScreenFitlerReceiver;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.plugin.IreaderResource;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LanguageHelper;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.zing.zalo.zalosdk.oauth.ZaloSDKApplication;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

import monitor.MonitorConfigParser;
import monitor.MonitorThread;

public class IreaderApplication extends MultiDexApplication
{
    /**
     * Wall-clock milliseconds set in onCreate for the main process only; it stays -1 in the push
     * process.
     */
    public static long startTime = -1;
    /**
     * Written on the work thread only after AdInitializer.init returns, so it stays false when
     * init throws.
     */
    public static boolean adInitDone = false;  // true=广告已初始化

    // Lock check delay (1 minute)
    private static final long DELAY_MILLIS = 60 * 1000;

    /**
     * Assigned first in attachBaseContext, before onCreate, because isPushProcess() and
     * getCurrentProcessName() read it.
     */
    private static IreaderApplication sInstance;
    private static final boolean IS_DEBUG = false;
    private static final String ANALYTICS_ID = "YOUR_GA_TRACKING_ID"; // Replace with actual tracking ID
    private static final String TRACKING_PREFERENCE_KEY = "trackingPreference";
    private static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY"; // Replace with actual UMENG_APP_KEY
    private static final String UMENG_APP_SECRET = "YOUR_UMENG_APP_SECRET";
    private static final int RETRY_LIMIT = 30;
    /**
     * Created lazily by getResources and replaced when the configured skin name changes.
     */
    public IreaderResource skinResources = null;
    /**
     * Built once by getTheme; nothing here clears it, so a later skin change does not rebuild it.
     */
    public Resources.Theme skinTheme = null;
    public ScreenFitlerReceiver screenFilterReceiver;
    private AppContextWrapper contextWrapper = null;
    /**
     * Set in onCreate to a PushProcessHandler or a MainHandler; the lock-check methods do nothing
     * while it is null.
     */
    private static Handler sHandler;
    private MonitorThread monitorThread;

    /**
     * Set in attachBaseContext, which runs before onCreate, and read there to choose the setup
     * path.
     */
    private boolean isPushProcess = false;
    int count = 0;

    public static IreaderApplication getInstance()
    {
        return sInstance;
    }

    public Context getContextWrapper()
    {
        return contextWrapper;
    }

    public Handler getHandler()
    {
        return sHandler;
    }

    public MonitorThread getMonitorThread()
    {
        return monitorThread;
    }

    /**
     * Finds the entry whose pid equals this process's pid among the running app processes; returns
     * null when none matches, and needs sInstance to be set already.
     */
    public static String getCurrentProcessName()
    {
        String Process = null;

        IreaderApplication activity = IreaderApplication.getInstance();
        int pid = android.os.Process.myPid();

        ActivityManager mActivityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses())
        {

            if (appProcess.pid == pid)
            {

                Process = appProcess.processName;
                break;
            }
        }
        return Process;
    }

    public void onCreate()
    {

        super.onCreate();
        if (isPushProcess)
        {
            sInstance = this;
            APP.setAppContext(this);
            contextWrapper = new AppContextWrapper(this);
            sHandler = new PushProcessHandler(this);

        } else
        {
            // Started first so ad SDK setup runs alongside the rest of startup instead of on the
            // main thread.
            initAdsAsync();

            startTime = System.currentTimeMillis();
            sInstance = this;
            // The app context is set before the language and the later SDK setup, which may read
            // it through APP.
            APP.setAppContext(this);
            // The language chosen in the app's language list.
            LanguageHelper.applyLanguage();
            contextWrapper = new AppContextWrapper(this);
            ViewConfiguration.get(this);
            sHandler = new MainHandler(this);
            initMonitor();
            initCrashReport();
            CrashHandler.getInstance().init(this, false);

            // Initialize Analytics

            initAnalytics();
            initUmeng();
            initAppsFlyer();
            registerAppsFlyerListener();
            ZaloSDKApplication.wrap(this); // Khởi tạo Zalo SDK
            // Initialize TaskMgr
            TaskMgr.getInstance().start();

            // Register activity lifecycle callbacks
            registerLifecycleCallbacks();
        }
    }

    /**
     * Registers Bugly with Device.CUSTOMER_ID as the channel and a native-crash callback; with
     * IS_DEBUG false the device is not marked as a development device.
     */
    private void initCrashReport()
    {
        CrashReport.setIsDevelopmentDevice(getApplicationContext(), IS_DEBUG);
        // 远程bug管理中心 (Bugly)
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppChannel(Device.CUSTOMER_ID);
        // 增加NativeCrash回调处理类
        strategy.setCrashHandleCallback(new NativeCrashCallback(this));
        CrashReport.initCrashReport(this.getApplicationContext(), "YOUR_BUGLY_APP_ID", IS_DEBUG, strategy);
    }

    private void initAppsFlyer()
    {
        AppsFlyerLib.getInstance().enableUninstallTracking("YOUR_FCM_SENDER_ID"); // Only for enable Uninstall only
        AppsFlyerLib.getInstance().startTracking(this, "YOUR_APPSFLYER_DEV_KEY");
    }

    private void registerAppsFlyerListener()
    {
        AppsFlyerLib.getInstance().registerConversionListener(this, new InstallConversionListener(this));
    }

    /**
     * A failure in UMConfigure.init is printed and swallowed, so the two MobclickAgent settings
     * after it still run.
     */
    private void initUmeng()
    {
        UMConfigure.setLogEnabled(IS_DEBUG);
        UMConfigure.setEncryptEnabled(true); 
        try
        {
            UMConfigure.init(this, UMENG_APP_KEY, "channel_" + Device.CUSTOMER_ID, UMConfigure.DEVICE_TYPE_PHONE, UMENG_APP_SECRET);
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        }
        MobclickAgent.setCatchUncaughtExceptions(false);

        MobclickAgent.openActivityDurationTrack(false);
    }

    /**
     * Reads /sdcard/monitor.conf only when it exists. The monitor thread is started in every case,
     * but LOG is enabled only when the parser returns true; a missing or empty file leaves logging
     * as it was.
     */
    private void initMonitor()
    {
        boolean isMonitor = false;
        if (FILE.isExist("/sdcard/monitor.conf"))
        {
            String content = FILE.read("/sdcard/monitor.conf");
            if (!TextUtils.isEmpty(content))
            {
                MonitorConfigParser parser = new MonitorConfigParser();
                isMonitor = parser.parse(content);
            }
        }

        monitorThread = new MonitorThread();
        monitorThread.start();
        if (isMonitor)
        {
            LOG.enable();
        }

    }

    /**
     * Runs before onCreate. The crash handler and plugin manager are set up here only for a
     * non-push process, and the push flag is recorded for onCreate.
     */
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);

        sInstance = this;
        APP.setAppContext(this);

        if ("gp_120186".equals("dev"))
        {
            Device.CUSTOMER_ID = SPHelper.getInstance().getString("test_config_channel", Device.CUSTOMER_ID);
            Device.INNER_VERSION = SPHelper.getInstance().getString("test_config_inner_version", Device.INNER_VERSION);
        }
        if (!isPushProcess())
        {
            CrashHandler.getInstance();
            PluginManager.init(this);
        } else
        {
            isPushProcess = true;
        }
    }
    
    /**
     * True only when the entry for this pid is named the package name plus ":push" or ":ppp",
     * ignoring case; e.g. package "a.b" with process "a.b:push" gives true, "a.b" gives false. Any
     * Throwable is printed and passed to CrashHandler.throwNativeCrash, and the method returns
     * false if that call returns.
     */
    private boolean isPushProcess()
    {
        try
        {
            ActivityManager activityManager = (ActivityManager) sInstance.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
            // 返回指定包名的进程
            String packageName = sInstance.getPackageName();
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo procInfo : procInfos)
            {
                if (procInfo.pid == pid)
                {
                    if (procInfo.processName.equalsIgnoreCase(packageName + ":push") || procInfo.processName.equalsIgnoreCase(packageName + ":ppp"))
                    {
                        return true;
                    }
                }
            }
        } 
        catch (Throwable e)
        {
            e.printStackTrace();
            CrashHandler.throwNativeCrash(e);
        }
        return false;
    }

    /*
     * 初始化Google统计系统
     */
    private void initAnalytics()
    {
        try
        {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(ANALYTICS_ID);
            tracker.enableExceptionReporting(true);
            analytics.setDryRun(false);
            // Kept in a field: the preferences hold their listeners only weakly.
            trackingListener = this::onTrackingPreferenceChanged;
            PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(trackingListener);

        } catch (Throwable e)
        {

        }
    }

    /**
     * Reacts only to the trackingPreference key: true opts the app out of Google Analytics, while
     * false or a missing value opts it back in.
     */
    private void onTrackingPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        if (key.equals(TRACKING_PREFERENCE_KEY))
        {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(getApplicationContext());
            boolean disabled = sharedPreferences.getBoolean(key, false);
            analytics.setAppOptOut(disabled);
        }
    }

    private Tracker tracker;
    private SharedPreferences.OnSharedPreferenceChangeListener trackingListener;


    /*
     * Google Analytics tracker
     */
    synchronized public Tracker getTracker()
    {
        return tracker;
    }

    /**
     * From API 24, MODE_WORLD_READABLE makes file creation throw SecurityException, so it is
     * turned into MODE_PRIVATE there; other modes and older APIs pass through unchanged.
     */
    @Override
    public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mode == Context.MODE_WORLD_READABLE) {
            mode = Context.MODE_PRIVATE;
        }
        return super.openFileOutput(name, mode);
    }

    final void handleMessage(Message msg)
    {
    }

    private void initAdsAsync()
    {
        APP.runOnWorkThread(() -> initAds());
    }

    // 广告初始化
    private static void initAds()
    {
        try
        {
            AdInitializer.init();
            adInitDone = true;
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        DeviceInfor.refresh();
    }

    /**
     * When plugin resources exist, a theme is made from them once, seeded with the base theme's
     * attributes, and cached; otherwise the base theme is returned.
     */
    public Resources.Theme getTheme()
    {
        Resources mNowResource = PluginManager.mNowResources;

        if (skinTheme == null && mNowResource != null)
        {
            skinTheme = mNowResource.newTheme();
            Resources.Theme theme = super.getTheme();
            if (theme != null)
            {
                skinTheme.setTo(theme);
            }
        }

        if (skinTheme != null)
        {
            return skinTheme;
        } else
        {
            return super.getTheme();
        }
    }

    /**
     * Returns base resources until APP is initialized, when no reader skin is set, or when the
     * skin is the one named in the check. For any other skin it returns an IreaderResource for
     * that skin, creating it on first use or on a name change. It keeps that object's
     * configuration and display metrics in step with the base resources.
     */
    public Resources getResources()
    {
        if (!APP.isInitDone() || TextUtils.isEmpty(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin) || ConfigMgr.getInstance().getGeneralConfig().mReaderSkin.equals("经典木纹"))
        {
            return super.getResources();
        } else
        {
            // On first use a construction failure is printed and base resources are returned, so
            // the next call tries again.
            if (skinResources == null)
            {
                try
                {
                    skinResources = new IreaderResource(getAssets(), super.getResources().getDisplayMetrics(), super.getResources().getConfiguration(), ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
                } catch (Exception ee)
                {
                    ee.printStackTrace();
                    return super.getResources();
                }
                return skinResources;
            }

            // A changed skin name replaces the cached object outright; e.g. switching from skin A
            // to skin B drops A's resources.
            if (!ConfigMgr.getInstance().getGeneralConfig().mReaderSkin.equals(skinResources.getSkinName()))
            {
                skinResources = new IreaderResource(getAssets(), super.getResources().getDisplayMetrics(), super.getResources().getConfiguration(), ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
                return skinResources;
            }

            // This is true when the configuration matches and, on API 17+, the display metrics
            // match too. Otherwise the skin resources take the app's current ones.
            boolean is_same_config = false;

            Configuration config = super.getResources().getConfiguration();
            if (config != null && config.equals(skinResources.getConfiguration()))
            {
                is_same_config = true;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                DisplayMetrics dm = super.getResources().getDisplayMetrics();
                if (dm == null || !dm.equals(skinResources.getDisplayMetrics()))
                {
                    is_same_config = false;
                }
            }

            // The update is made in place. If it fails, base resources are returned for this call
            // and the stale skin object is kept for the next call.
            if (!is_same_config)
            {
                try
                {
                    skinResources.updateConfiguration(super.getResources().getConfiguration(), super.getResources().getDisplayMetrics());
                } 
                catch (Exception e)
                {
                    LOG.E("updateConfiguration", e.getMessage());
                    return super.getResources();
                }

                return skinResources;
            } else
            {
                return skinResources;
            }
        }
    }

    // ===================== Lock check scheduling =====================
    public void scheduleLockCheck()
    {
        // Removing the pending task first restarts the one-minute wait; e.g. calls at 0 s and 30 s
        // make the check run at 90 s, once.
        if (sHandler != null)
        {
            sHandler.removeCallbacks(lockCheckTask);
            sHandler.postDelayed(lockCheckTask, DELAY_MILLIS);
        }
    }

    /**
     * Cancels any pending check and runs it on the handler's next turn.
     */
    public void triggerLockCheck()
    {
        if (sHandler != null)
        {
            sHandler.removeCallbacks(lockCheckTask);
            sHandler.post(lockCheckTask);
        }
    }

    public void cancelLockCheck()
    {
        if (sHandler != null)
        {
            sHandler.removeCallbacks(lockCheckTask);
        }
    }

    /**
     * A single Runnable instance, so removeCallbacks finds the exact task that was posted.
     */
    private Runnable lockCheckTask = () -> lockApp();

    /**
     * The screen-filter flag is set every time; the lock activity is started only when the app is
     * in the foreground and a current activity exists.
     */
    private static void lockApp()
    {
        APP.mScreenFilterEnabled = true;
        if (Util.isAppOnForeground() && APP.getCurrActivity() != null)
        {
            Intent intent = new Intent(APP.getCurrActivity(), ActivityAppLock.class);
            APP.getCurrActivity().startActivity(intent);
        }
    }

    private void registerLifecycleCallbacks()
    {
        registerActivityLifecycleCallbacks(new AppLifecycleCallbacks(this));
    }
}
