/*
 * A static hub that tracks the foreground activity and its Handler, and routes toasts, dialogs,
 * progress indicators, activity starts and service binding to that activity as Handler messages or
 * direct calls. onActivityChanged must be fed each activity change; until then, or after it
 * receives null, most routing helpers do nothing without reporting it. initApp drives the one-shot
 * start-up chain in initAppData and then installs plugins, and exitApp releases those subsystems
 * and clears the init flags so a later initApp runs the chain again. It also resolves strings with
 * the resource plugin first, and handles feedback posting, avatar caching, scroll listeners and
 * multi-window queries.
 */
package com.torbedor.iReader.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteFullException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.AbsListView;

import com.torbedor.ad.AdManager;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.DBUpgrader;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.Jni;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.reflect.TypefaceManager;
import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BehaviorCollector;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.msg.channel.MsgChannel;
import com.torbedor.iReader.Slide.SlideManager;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountListener;
import com.torbedor.iReader.account.AvatarListener;
import com.torbedor.iReader.account.ExperienceOpenBookManager;
import com.torbedor.iReader.ad.AdConfig;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.ActivityUiHelper;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.app.ui.MainBaseActivity;
import com.torbedor.iReader.applock.ScreenFitlerReceiver;
import com.torbedor.iReader.bookshelf.search.BookSearchManager;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.core.drm.DRMHelper;
import com.torbedor.iReader.core.drm.DRMListener;
import com.torbedor.iReader.customTabs.CustomTabLauncher;
import com.torbedor.iReader.fileDownload.DownloadCenter;
import com.torbedor.iReader.fileDownload.apk.ApkReceiver;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.home.HomeTabCallback;
import com.torbedor.iReader.httpCache.HttpCache;
import com.torbedor.iReader.messageCenter.MessageCenter;
import com.torbedor.iReader.online.OnlineController;
import com.torbedor.iReader.online.OnlineResultManager;
import com.torbedor.iReader.online.OnlineService;
import com.torbedor.iReader.online.ui.booklist.BookListListener;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.fragment.ProxyFragmentActivity;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.theme.AbsTheme;
import com.torbedor.iReader.theme.ITheme;
import com.torbedor.iReader.theme.SkinTheme;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.net.DownloadResult;
import com.torbedor.net.HttpConfig;
import com.torbedor.net.NetRequest;
import com.torbedor.read.R;
import com.torbedor.read.ui.activity.WelcomeActivity;

import config.ConfigLoader;
import data.DataManager;
import download.BookDownloadManager;
import download.DownloadManager;
import download.ResourceDownloadManager;
import executor.TaskExecutor;
import file.FileManager;
import http.HttpChannel;
import scheduler.TaskScheduler;
import scroll.ImageScrollListener;
import scroll.ScrollMode;
import startup.StartupInitializer;
import sync.SyncManager;
import util.NameChecker;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Only static members; the private constructor below keeps the class from being instantiated.
 */
public class APP {
    public static final String VERSION_TAG = "3";
    public static final int MODE_NONE = 0;
    /**
     * Message.what codes that showToast and the progress-dialog helpers send to the current
     * activity's handler.
     */
    public static final int MSG_TOAST = 2;
    public static final int MSG_PROGRESS_DIALOG = 3;
    public static Handler mHandler;
    public static Activity mTopActivity = null;
    public static boolean mDebugFlag;
    /**
     * Copied from the general reader config during initAppData, at the same point the
     * screen-filter receiver is registered.
     */
    public static boolean mScreenFilterEnabled = false;
    public static boolean mFlagL = false;
    public static boolean mFlagB;
    /**
     * Starts true and is recomputed near the end of initAppData: true below Lollipop or on a
     * Samsung brand, false otherwise.
     */
    public static boolean mNeedsCompatMode = true;
    /**
     * Simple class name of the activity that was current before the last change reported to
     * onActivityChanged.
     */
    public static String mLastPageName;
    public static boolean mExiting;
    public static boolean isDeepLinkDownload;
    /**
     * String form of the last value given to setPageFlag; for example 5 becomes "5".
     */
    public static String mPageFlag = "";
    public static AbsTheme mITheme;
    public static int mPageIndex;
    /**
     * Set by initAppData or setAppContext; getTheme ends the process when this is still null.
     */
    static Context mAppContext;
    // -100 means the mode has not been resolved yet
    private static int mMultiProcessMode = -100;
    /**
     * The activity most recently reported to onActivityChanged. It is the target of every start,
     * bind, message and dialog helper here.
     */
    private static Activity mCurrentActivity;
    /**
     * Handler of mCurrentActivity. onActivityChanged(null) clears it, and getCurrHandler replaces
     * a null value with a main-looper handler.
     */
    private static Handler mCurrentHandler;
    private static boolean mScrollToLeftEnabled = true;
    private static boolean mScrollToRightEnabled = true;
    /**
     * Only one book's status is kept at a time: a later setBookStatus replaces the earlier path
     * and status.
     */
    private static String mBookStatusKey;
    private static int mBookStatus;
    /**
     * Volatile so that a call to initAppData on another thread sees the latest values of these
     * flags.
     */
    private static volatile boolean mInitDone;
    private static volatile boolean mInitRunning;
    /**
     * One receiver instance is shared by register and unregister; the flag below keeps it from
     * being registered twice.
     */
    private static NetworkChangeReceiver mNetworkReceiver = new NetworkChangeReceiver();
    private static boolean mNetworkReceiverRegistered;
    /**
     * Set only after PluginManager.installInitPlugins returns, so a call that throws leaves it
     * false and the next call retries.
     */
    private static volatile boolean mPluginsInstalled;
    /**
     * Attached to Account, and to the DRMHelper, inside initAppData. The avatar callback downloads
     * the avatar into the local cache.
     */
    private static AccountListener mAccountListener = new AppAccountListener();
    private static AvatarListener mAccountCallback = (userName, avatarUrl) -> uploadAvatar(userName, avatarUrl);
    private static DRMListener mDrmCallback = new AppDRMListener();

    /**
     * Hands the runnable to TaskExecutor and returns at once; the runnable does not run on the
     * calling thread.
     */
    public static void runOnWorkThread(Runnable runnable) {
        TaskExecutor.execute(runnable);
    }

    public static void setPageFlag(int pageFlag) {
        mPageFlag = "" + pageFlag;
    }

    /**
     * These two flags are only stored here; readers poll them through the getters below.
     */
    public static void setEnableScrollToLeft(boolean enableScrollTo) {
        mScrollToLeftEnabled = enableScrollTo;
    }

    public static void setEnableScrollToRight(boolean enableScrollTo) {
        mScrollToRightEnabled = enableScrollTo;
    }

    public static boolean getEnableScrollToLeft() {
        return mScrollToLeftEnabled;
    }

    public static boolean getEnableScrollToRight() {
        return mScrollToRightEnabled;
    }

    /**
     * Marks one book path with a status that canOpenBook and canOpenBookInEdit check. The lock
     * keeps the path and status consistent with each other.
     */
    public static synchronized void setBookStatus(String path, int status) {
        mBookStatusKey = path;
        mBookStatus = status;
    }

    /**
     * After this the key is "", so any non-empty path passes both checks below.
     */
    public static synchronized void clearBookStatus() {
        mBookStatusKey = "";
        mBookStatus = 0;
    }

    /**
     * Only the tracked path is restricted. Example: after setBookStatus("a.epub", 1),
     * canOpenBook("a.epub") is false and canOpenBook("b.epub") is true; with status 0 both are
     * true.
     */
    public static synchronized boolean canOpenBook(String path) {
        boolean canOpen = !path.equals(mBookStatusKey) || mBookStatus == 0;
        return canOpen;
    }

    /**
     * Same rule, but status 2 is the value that allows the tracked path; after
     * setBookStatus("a.epub", 2), canOpenBookInEdit("a.epub") is true while canOpenBook("a.epub")
     * is false.
     */
    public static synchronized boolean canOpenBookInEdit(String path) {
        boolean canEdit = !path.equals(mBookStatusKey) || mBookStatus == 2;
        return canEdit;
    }

    private APP() {
    }

    /**
     * Lets code outside initAppData mark start-up as done or not done; initAppData skips its work
     * while this is true.
     */
    public static void setInitDone(boolean initDone) {
        mInitDone = initDone;
    }

    public static String getAccountUserName() {
        return Account.getInstance().getUserName();
    }

    /**
     * Reads the static Context.MODE_MULTI_PROCESS field by reflection, which is why getInt takes
     * null. The result is cached, and on any listed reflection failure 0 is cached, so the lookup
     * runs at most once.
     */
    public static int getMultiProcessMode() {
        if (mMultiProcessMode != -100) {
            return mMultiProcessMode;
        }
        try {
            mMultiProcessMode = Context.class.getField("MODE_MULTI_PROCESS").getInt(null);
            return mMultiProcessMode;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        } catch (NoSuchFieldException e3) {
            e3.printStackTrace();
        }
        mMultiProcessMode = 0;
        return 0;
    }

    /**
     * Logs a "pageView" event only when the activity really changes and is not null. Then it
     * stores the activity and picks its handler from the first matching base type; an activity of
     * none of these types leaves mCurrentHandler as it was.
     */
    public static synchronized void onActivityChanged(Activity activity) {
        if (!(mCurrentActivity == activity || activity == null)) {
            if (mCurrentActivity != null) {
                mLastPageName = mCurrentActivity.getClass().getSimpleName();
            }
            try {
                Map<String, String> map = new HashMap<>();
                // Short names come from the text after the last dot, so "a.b.HomeActivity" becomes
                // "HomeActivity"; lastPage is "" when there was no previous activity.
                map.put("lastPage", mCurrentActivity == null ? "" : mCurrentActivity.getComponentName().getClassName().substring(mCurrentActivity.getComponentName().getClassName().lastIndexOf(".") + 1));
                map.put("currentPage", activity.getComponentName().getClassName().substring(activity.getComponentName().getClassName().lastIndexOf(".") + 1));
                BEvent.event("pageView", map);
            } catch (Throwable ex) {
                // Any failure while building or sending the event is printed and swallowed, so the
                // activity and handler are still updated below.
                ex.printStackTrace();
            }
        }
        mCurrentActivity = activity;
        // A null activity also drops the handler, so the send helpers go quiet until
        // getCurrHandler creates a fallback one.
        if (mCurrentActivity == null) {
            mCurrentHandler = null;
            return;
        }
        if (mCurrentActivity instanceof ActivityBase) {
            mCurrentHandler = ((ActivityBase) mCurrentActivity).getHandler();
        } else if (mCurrentActivity instanceof MainBaseActivity) {
            mCurrentHandler = ((MainBaseActivity) mCurrentActivity).getHandler();
        } else if (mCurrentActivity instanceof WelcomeActivity) {
            mCurrentHandler = ((WelcomeActivity) mCurrentActivity).getHandler();
        } else if (mCurrentActivity instanceof ProxyFragmentActivity) {
            mCurrentHandler = ((ProxyFragmentActivity) mCurrentActivity).getHandler();
        } else if (mCurrentActivity instanceof FragmentActivityBase) {
            mCurrentHandler = ((FragmentActivityBase) mCurrentActivity).getHandler();
        }
    }

    /**
     * Returns the application instance itself, not mAppContext, so it works even before
     * initAppData runs.
     */
    public static Context getAppContext() {
        return IreaderApplication.getInstance();
    }

    // Prefers the text of the resource plugin and falls back to the app's own resources.
    public static String getString(int resourceId) {
        // The app resource's entry name is looked up in the plugin's "com.torbedor.read.res"
        // package; an identifier of 0 means the plugin lacks that string. Because the fallback is
        // in finally, it also covers a thrown exception and a plugin string that is empty.
        String value = "";
        try {
            Resources resources = PluginManager.getResPluginResource();
            if (resources != null) {
                int id2 = resources.getIdentifier(getResources().getResourceEntryName(resourceId), "string", "com.torbedor.read.res");
                if (id2 != 0) {
                    value = resources.getString(id2);
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            if (NameChecker.isEmpty(value)) {
                value = getResources().getString(resourceId);
            }
        }
        return value;
    }

    /**
     * Same lookup as getString, with args passed to both the plugin and the fallback format call.
     */
    public static String getStringWithArgs(@StringRes int resourceId, Object... args) {
        String value = "";
        try {
            Resources resources = PluginManager.getResPluginResource();
            if (resources != null) {
                int id2 = resources.getIdentifier(getResources().getResourceEntryName(resourceId), "string", "com.torbedor.read.res");
                if (id2 != 0) {
                    value = resources.getString(id2, args);
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            if (NameChecker.isEmpty(value)) {
                value = getResources().getString(resourceId, args);
            }
        }
        return value;
    }

    public static String resolveStringRef(String ref, String fallback) {
        if (ref == null || !ref.startsWith("@string/")) {
            return fallback;
        }
        int resId = getResources().getIdentifier(ref, "string", getAppContext().getPackageName());
        if (resId != 0) {
            try {
                return getResources().getString(resId);
            } catch (IndexOutOfBoundsException ignored) {
                return fallback;
            }
        }
        return fallback;
    }

    public static Resources getResources() {
        return IreaderApplication.getInstance().getResources();
    }

    public static int getColor(@ColorRes int resourceId) {
        return ContextCompat.getColor(getAppContext(), resourceId);
    }

    public static String getPackageName() {
        return getAppContext().getPackageName();
    }

    public static synchronized Activity getCurrActivity() {
        return mCurrentActivity;
    }

    public static int getPageIndex() {
        return mPageIndex;
    }

    public static void setPageIndex(int pageIndex) {
        mPageIndex = pageIndex;
    }

    /**
     * mITheme is built by initTheme during initAppData. When mAppContext is still null, the
     * process kills itself instead of returning.
     */
    public static ITheme getTheme() {
        if (mAppContext == null) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return mITheme;
    }

    /**
     * Never returns null: with no activity handler, a main-looper handler is created and stored,
     * and the send helpers use it until onActivityChanged sets another.
     */
    public static synchronized Handler getCurrHandler() {
        if (mCurrentHandler == null) {
            mCurrentHandler = new Handler(Looper.getMainLooper());
        }
        return mCurrentHandler;
    }

    /**
     * Silently does nothing when no activity is current; the same holds for the result, bind and
     * unbind helpers below.
     */
    public static synchronized void startActivity(Intent intent) {
        if (mCurrentActivity != null) {
            mCurrentActivity.startActivity(intent);
        }
    }

    public static synchronized void startActivityForResult(Intent intent, int requestCode) {
        if (mCurrentActivity != null) {
            mCurrentActivity.startActivityForResult(intent, requestCode);
        }
    }

    public static synchronized void bindService(Intent serviceIntent, ServiceConnection conn, int flags) {
        if (mCurrentActivity != null) {
            mCurrentActivity.bindService(serviceIntent, conn, flags);
        }
    }

    public static synchronized void unbindService(ServiceConnection conn) {
        if (mCurrentActivity != null) {
            mCurrentActivity.unbindService(conn);
        }
    }

    /**
     * Every send, delay and remove helper checks mCurrentHandler and drops the request when it is
     * null, without reporting that anything was lost.
     */
    public static synchronized void sendMessage(Message msg) {
        if (mCurrentHandler != null) {
            mCurrentHandler.sendMessage(msg);
        }
    }

    public static synchronized void sendEmptyMessage(int message) {
        if (mCurrentHandler != null) {
            mCurrentHandler.sendEmptyMessage(message);
        }
    }

    public static synchronized void sendMessage(int message, Object object) {
        if (mCurrentHandler != null) {
            // obtainMessage takes a Message from the shared pool and targets it at this handler.
            Message msg = mCurrentHandler.obtainMessage();
            msg.what = message;
            msg.obj = object;
            mCurrentHandler.sendMessage(msg);
        }
    }

    public static synchronized void sendMessage(int message, int arg1, int arg2) {
        if (mCurrentHandler != null) {
            Message msg = mCurrentHandler.obtainMessage();
            msg.what = message;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            mCurrentHandler.sendMessage(msg);
        }
    }

    /**
     * The message is queued on the current handler; if onActivityChanged switches activities
     * before the delay ends, it is still delivered to the old handler.
     */
    public static synchronized void sendMessageDelay(int msgId, Object obj, long millis) {
        if (mCurrentHandler != null) {
            Message msg = mCurrentHandler.obtainMessage();
            msg.what = msgId;
            msg.obj = obj;
            mCurrentHandler.sendMessageDelayed(msg, millis);
        }
    }

    public static synchronized void sendMessageDelay(Message msg, long millis) {
        if (mCurrentHandler != null) {
            mCurrentHandler.sendMessageDelayed(msg, millis);
        }
    }

    public static synchronized void removeMessages(int msgId) {
        if (mCurrentHandler != null) {
            mCurrentHandler.removeMessages(msgId);
        }
    }

    /**
     * With no current activity the caller's metrics object is left unchanged.
     */
    public static synchronized void fillDisplayMetrics(DisplayMetrics metrics) {
        if (mCurrentActivity != null) {
            mCurrentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
    }

    /**
     * Posts MSG_TOAST with the text as obj; the current activity's handler does the display, and
     * nothing is shown when there is no handler.
     */
    public static void showToast(String message) {
        sendMessage(MSG_TOAST, message);
    }

    public static void showSpannedToast(Spanned txt) {
        sendMessage(ActivityUiHelper.MSG_SPANNED_TOAST, txt);
    }

    public static void showNetErrorToast() {
        showToast(getString(R.string.net_error_toast));
    }

    /**
     * The id goes through getString, so plugin text takes precedence here too.
     */
    public static void showToast(int resourceId) {
        showToast(getString(resourceId));
    }

    /**
     * The cancel callback is registered on an ActivityBase, or on the inner current activity of a
     * MainBaseActivity, before MSG_PROGRESS_DIALOG is posted. Other activity types still get the
     * dialog, but no callback is registered.
     */
    public static synchronized void showCallbackDialog(String message, CancelCallback callback, Object cbData) {
        if (mCurrentActivity != null) {
            if (mCurrentActivity instanceof ActivityBase) {
                ((ActivityBase) mCurrentActivity).setCancelCallback(callback, cbData);
            } else if (mCurrentActivity instanceof MainBaseActivity) {
                Activity currentActivity = ((MainBaseActivity) mCurrentActivity).getCurrentActivity();
                if (currentActivity instanceof MainBaseActivity) {
                    ((MainBaseActivity) currentActivity).setCancelCallback(callback, cbData);
                } else if (currentActivity instanceof ActivityBase) {
                    ((ActivityBase) currentActivity).setCancelCallback(callback, cbData);
                }
            }
            sendMessage(MSG_PROGRESS_DIALOG, message);
        }
    }

    /**
     * Returns null when no activity is current or when its type is none of the four listed.
     */
    public static synchronized WindowControl getWindowControl() {
        if (mCurrentActivity != null) {
            if (mCurrentActivity instanceof ActivityBase) {
                return ((ActivityBase) mCurrentActivity).getWindowControl();
            } else if (mCurrentActivity instanceof MainBaseActivity) {
                return ((MainBaseActivity) mCurrentActivity).getWindowControl();
            } else if (mCurrentActivity instanceof ProxyFragmentActivity) {
                return ((ProxyFragmentActivity) mCurrentActivity).getWindowControl();
            } else if (mCurrentActivity instanceof FragmentActivityBase) {
                return ((FragmentActivityBase) mCurrentActivity).getWindowControl();
            }
        }
        return null;
    }

    /**
     * Only posts when an activity exists; the text travels as the message obj.
     */
    public static synchronized void showProgressDialog(String message) {
        if (mCurrentActivity != null) {
            sendMessage(MSG_PROGRESS_DIALOG, message);
        }
    }

    public static synchronized void hideProgressDialog() {
        if (mCurrentActivity != null) {
            sendEmptyMessage(ActivityUiHelper.MSG_HIDE_PROGRESS);
        }
    }

    /**
     * Unlike hide, this calls the activity directly instead of posting a message. A
     * MainBaseActivity forwards to its inner current activity.
     */
    public static synchronized void cancelProgressDialog() {
        if (mCurrentActivity != null) {
            if (mCurrentActivity instanceof ActivityBase) {
                ((ActivityBase) mCurrentActivity).cancelProgressDialog();
            } else if (mCurrentActivity instanceof MainBaseActivity) {
                Activity activity = ((MainBaseActivity) mCurrentActivity).getCurrentActivity();
                if (activity instanceof MainBaseActivity) {
                    ((MainBaseActivity) activity).cancelProgressDialog();
                } else if (activity instanceof ActivityBase) {
                    ((ActivityBase) activity).cancelProgressDialog();
                }
            } else if (mCurrentActivity instanceof FragmentActivityBase) {
                ((FragmentActivityBase) mCurrentActivity).cancelProgressDialog();
            }
        }
    }

    /**
     * The progress dialog is requested first; BookFilesProcessTask runs later on TaskScheduler and
     * receives the listener, so the dialog shows while the files are processed.
     */
    public static void processBookshelfFiles(String[] fullFileName, BookListListener iBookListListener) {
        showProgressDialog(getString(R.string.bksh_dialog_processing));
        TaskScheduler.getInstance().submit(3, 1, 10, new BookFilesProcessTask(fullFileName, iBookListListener));
    }

    /**
     * The listener is set on the activity before the message is posted, so the handler has it in
     * place when it builds the dialog. The payload is {title, message} with an empty title.
     */
    public static void showEventDialog(String message, ListenerDialogEvent listener, Object obj) {
        if (mCurrentActivity != null) {
            if (mCurrentActivity instanceof MainBaseActivity) {
                ((MainBaseActivity) mCurrentActivity).setDialogEventListener(listener, obj);
            } else if (mCurrentActivity instanceof ActivityBase) {
                ((ActivityBase) mCurrentActivity).setDialogEventListener(listener, obj);
            } else if (mCurrentActivity instanceof ProxyFragmentActivity) {
                ((ProxyFragmentActivity) mCurrentActivity).setDialogEventListener(listener, obj);
            } else if (mCurrentActivity instanceof FragmentActivityBase) {
                ((FragmentActivityBase) mCurrentActivity).setDialogEventListener(listener, obj);
            }
        }
        sendMessage(ActivityUiHelper.MSG_EVENT_DIALOG, new String[]{"", message});
    }

    /**
     * Same as showEventDialog, except that the caller's title goes into the first slot of the
     * payload.
     */
    public static void showTwoTextEventDialog(String title, String message, ListenerDialogEvent listener, Object obj) {
        if (mCurrentActivity != null) {
            if (mCurrentActivity instanceof MainBaseActivity) {
                ((MainBaseActivity) mCurrentActivity).setDialogEventListener(listener, obj);
            } else if (mCurrentActivity instanceof ActivityBase) {
                ((ActivityBase) mCurrentActivity).setDialogEventListener(listener, obj);
            } else if (mCurrentActivity instanceof ProxyFragmentActivity) {
                ((ProxyFragmentActivity) mCurrentActivity).setDialogEventListener(listener, obj);
            } else if (mCurrentActivity instanceof FragmentActivityBase) {
                ((FragmentActivityBase) mCurrentActivity).setDialogEventListener(listener, obj);
            }
        }
        sendMessage(ActivityUiHelper.MSG_EVENT_DIALOG, new String[]{title, message});
    }

    /**
     * Posts MSG_CUSTOM_DIALOG with the dialog type in arg1. getCurrHandler is used to obtain the
     * Message, so a fallback handler is created if none exists.
     */
    public static void showEventDialogWithArg(String message, int type, ListenerDialogEvent listener, Object obj) {
        if (mCurrentActivity != null) {
            if (mCurrentActivity instanceof MainBaseActivity) {
                ((MainBaseActivity) mCurrentActivity).setDialogEventListener(listener, obj);
            } else if (mCurrentActivity instanceof ActivityBase) {
                ((ActivityBase) mCurrentActivity).setDialogEventListener(listener, obj);
            } else if (mCurrentActivity instanceof ProxyFragmentActivity) {
                ((ProxyFragmentActivity) mCurrentActivity).setDialogEventListener(listener, obj);
            } else if (mCurrentActivity instanceof FragmentActivityBase) {
                ((FragmentActivityBase) mCurrentActivity).setDialogEventListener(listener, obj);
            }
        }
        String[] param = new String[]{"", message};
        Message msg = getCurrHandler().obtainMessage();
        msg.what = ActivityUiHelper.MSG_CUSTOM_DIALOG;
        msg.arg1 = type;
        msg.obj = param;
        sendMessage(msg);
    }

    /**
     * Same as showEventDialogWithArg, with a caller-supplied title in the payload.
     */
    public static void showEventDialogWithTypeArg(String title, String message, int type, ListenerDialogEvent listener, Object obj) {
        if (mCurrentActivity != null) {
            if (mCurrentActivity instanceof MainBaseActivity) {
                ((MainBaseActivity) mCurrentActivity).setDialogEventListener(listener, obj);
            } else if (mCurrentActivity instanceof ActivityBase) {
                ((ActivityBase) mCurrentActivity).setDialogEventListener(listener, obj);
            } else if (mCurrentActivity instanceof ProxyFragmentActivity) {
                ((ProxyFragmentActivity) mCurrentActivity).setDialogEventListener(listener, obj);
            } else if (mCurrentActivity instanceof FragmentActivityBase) {
                ((FragmentActivityBase) mCurrentActivity).setDialogEventListener(listener, obj);
            }
        }
        String[] param = new String[]{title, message};
        Message msg = getCurrHandler().obtainMessage();
        msg.what = ActivityUiHelper.MSG_CUSTOM_DIALOG;
        msg.arg1 = type;
        msg.obj = param;
        sendMessage(msg);
    }

    /**
     * The dialog is sent as MSG_YES_NO_DIALOG; the listener registered just before receives its
     * events.
     */
    public static void showYesNoDialog(String title, String message, ListenerDialogEvent listener, Object obj) {
        if (mCurrentActivity != null) {
            if (mCurrentActivity instanceof MainBaseActivity) {
                ((MainBaseActivity) mCurrentActivity).setDialogEventListener(listener, obj);
            } else if (mCurrentActivity instanceof ActivityBase) {
                ((ActivityBase) mCurrentActivity).setDialogEventListener(listener, obj);
            } else if (mCurrentActivity instanceof ProxyFragmentActivity) {
                ((ProxyFragmentActivity) mCurrentActivity).setDialogEventListener(listener, obj);
            } else if (mCurrentActivity instanceof FragmentActivityBase) {
                ((FragmentActivityBase) mCurrentActivity).setDialogEventListener(listener, obj);
            }
        }
        sendMessage(ActivityUiHelper.MSG_YES_NO_DIALOG, new String[]{title, message});
    }

    /**
     * Same listener registration, sent as MSG_OK_DIALOG with {title, message}.
     */
    public static void showDialog_OK(String title, String message, ListenerDialogEvent listener, Object obj) {
        if (mCurrentActivity != null) {
            if (mCurrentActivity instanceof MainBaseActivity) {
                ((MainBaseActivity) mCurrentActivity).setDialogEventListener(listener, obj);
            } else if (mCurrentActivity instanceof ActivityBase) {
                ((ActivityBase) mCurrentActivity).setDialogEventListener(listener, obj);
            } else if (mCurrentActivity instanceof ProxyFragmentActivity) {
                ((ProxyFragmentActivity) mCurrentActivity).setDialogEventListener(listener, obj);
            } else if (mCurrentActivity instanceof FragmentActivityBase) {
                ((FragmentActivityBase) mCurrentActivity).setDialogEventListener(listener, obj);
            }
        }
        sendMessage(ActivityUiHelper.MSG_OK_DIALOG, new String[]{title, message});
    }

    /**
     * arg2 carries the inverse of cancelButton: false gives arg2 = 1 and true gives arg2 = 0. arg1
     * holds the type.
     */
    public static void showDialog_custom(String title, String message, int type, ListenerDialogEvent listener, boolean cancelButton, Object obj) {
        if (mCurrentActivity != null) {
            if (mCurrentActivity instanceof MainBaseActivity) {
                ((MainBaseActivity) mCurrentActivity).setDialogEventListener(listener, obj);
            } else if (mCurrentActivity instanceof ActivityBase) {
                ((ActivityBase) mCurrentActivity).setDialogEventListener(listener, obj);
            } else if (mCurrentActivity instanceof ProxyFragmentActivity) {
                ((ProxyFragmentActivity) mCurrentActivity).setDialogEventListener(listener, obj);
            } else if (mCurrentActivity instanceof FragmentActivityBase) {
                ((FragmentActivityBase) mCurrentActivity).setDialogEventListener(listener, obj);
            }
        }
        String[] param = new String[]{title, message};
        Message msg = getCurrHandler().obtainMessage();
        msg.what = ActivityUiHelper.MSG_CUSTOM_DIALOG;
        msg.arg1 = type;
        msg.arg2 = !cancelButton ? 1 : 0;
        msg.obj = param;
        sendMessage(msg);
    }

    /**
     * The key listener is registered only on ActivityBase and ProxyFragmentActivity. For any other
     * current activity neither listener is set, but the message is still posted.
     */
    public static void showDialog_custom(String title, String message, int type, ListenerDialogEvent listener, boolean cancelButton, Object obj, DialogInterface.OnKeyListener keyListener) {
        if (mCurrentActivity != null) {
            if (mCurrentActivity instanceof ActivityBase) {
                ((ActivityBase) mCurrentActivity).setDialogEventListener(listener, obj, keyListener);
            } else if (mCurrentActivity instanceof ProxyFragmentActivity) {
                ((ProxyFragmentActivity) mCurrentActivity).setDialogEventListener(listener, obj, keyListener);
            }
        }
        String[] param = new String[]{title, message};
        Message msg = getCurrHandler().obtainMessage();
        msg.what = ActivityUiHelper.MSG_CUSTOM_DIALOG;
        msg.arg1 = type;
        msg.arg2 = !cancelButton ? 1 : 0;
        msg.obj = param;
        sendMessage(msg);
    }

    /**
     * mCurrentActivity is passed as it stands, and anything the launcher throws is printed and
     * swallowed.
     */
    public static synchronized void openCustomTab(String url) {
        try {
            CustomTabLauncher.open(mCurrentActivity, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the start-up sequence at most once until exitApp clears the flags. mInitRunning blocks
     * re-entry while a run is in progress. If any step throws, mInitDone stays false, and initApp
     * clears mInitRunning so that a later call runs again.
     */
    public static void initAppData() {
        // Skips the whole chain when it has finished or is already running.
        if (!(mInitDone || mInitRunning)) {
            // Set before the first step, so a re-entrant call made while the steps run returns at
            // once.
            mInitRunning = true;
            // Later steps use mAppContext through loadAppSignature, initTheme and the path
            // initializers.
            mAppContext = IreaderApplication.getInstance();
            SDCARD.init(false);
            LOG.I("LOG", "-------initAPPData---------" + android.os.Process.myPid());
            AppEnvironment.init();
            Device.init();
            // Directories are created before VolleyLoader is handed PATH.getCacheDir() on the next
            // line.
            PATH.createDirectories();
            VolleyLoader.getInstance().init(PATH.getCacheDir(), "lru");
            // The shared-preferences directory is resolved only when the reflective method was
            // found; otherwise PATH.SHARED_PREFS_DIR keeps its earlier value.
            if (PathInitializer.initSharedPrefsMethod()) {
                PathInitializer.initSharedPrefsDir(mAppContext);
            }
            LOG.init();
            // PATH.DATABASES_DIR is resolved here, before DBAdapter is initialised and upgraded
            // below.
            PathInitializer.initDatabaseDir(mAppContext);
            // Stores the first signing certificate in Jni.appSignature, ahead of the preference
            // and database steps.
            loadAppSignature();
            // The preference helpers are initialised before the database, initTheme,
            // migrateCacheDir and initAdSdk, all of which read them.
            SPHelper.getInstance().init();
            SPHelperTemp.getInstance().init();
            StartupInitializer.getInstance().init(mAppContext);
            // The database is opened and upgraded before its first table operations below.
            DBAdapter.getInstance().init();
            DBUpgrader.getInstance().upgrade();
            TaskMgr.getInstance().start();
            DownloadManager.getInstance().init();
            // One-time highlight-table update. The flag is written before the update runs, so if
            // updateHighLightTable throws, it is not tried again on a later start.
            if (!SPHelperTemp.getInstance().getBoolean("UPDATE_TABLE_HIGHLIGHT", false)) {
                SPHelperTemp.getInstance().setBoolean("UPDATE_TABLE_HIGHLIGHT", true);
                DBAdapter.getInstance().updateHighLightTable();
            }
            SyncManager.getInstance().sync();
            Share.getInstance().init(getAppContext());
            // The listeners are attached before init and restore, so those two calls can already
            // reach them.
            Account.getInstance().setAccountListener(mAccountListener);
            Account.getInstance().setAvatarListener(mAccountCallback);
            Account.getInstance().init(getAppContext(), null);
            Account.getInstance().restore();
            // Magazine table creation comes before addOtherMagazine, which works on that table.
            DBAdapter.getInstance().createMagazineTable();
            DBAdapter.getInstance().addOtherMagazine();
            BookDownloadManager.getInstance().init();
            ResourceDownloadManager.getInstance().init();
            ConfigLoader.getInstance().load();
            // initTheme reads the general config, so it runs after ConfigLoader has loaded.
            initTheme();
            StartupManager.getInstance().start();
            TypefaceManager.getInstance().refreshFonts(new File(PATH.getFontDir()));
            migrateCacheDir();
            DataManager.getInstance().prepare();
            // DataManager must go through prepare, load and start in this order; a second sync
            // follows once it has started.
            DataManager.getInstance().load();
            DataManager.getInstance().start();
            SyncManager.getInstance().sync();
            OnlineService.getInstance().start();
            // Uses the user name restored by Account.restore above.
            ExperienceOpenBookManager.getInstance().init(Account.getInstance().getUserName());
            DBAdapter.getInstance().checkBookShelfTable();
            initBookshelfSearch();
            ApkReceiver.register(getAppContext());
            BehaviorCollector.init(Account.getInstance().getUserId(), PATH.getLogsDir(), Device.JAVA_VERSION);
            // Defaults to 0 when the value was never saved.
            HttpConfig.serverDateLen = SPHelperTemp.getInstance().getLong("ServerDateLen", 0L);
            mScreenFilterEnabled = ConfigMgr.getInstance().getGeneralConfig().mEnableScreenFilter;
            // The screen-filter receiver is created and registered only when the config enables
            // it, and it listens for USER_PRESENT and SCREEN_OFF. exitApp unregisters it later.
            if (!(getAppContext() == null || !ConfigMgr.getInstance().getGeneralConfig().mEnableScreenFilter)) {
                IreaderApplication.getInstance().screenFilterReceiver = new ScreenFitlerReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.USER_PRESENT");
                filter.addAction("android.intent.action.SCREEN_OFF");
                getAppContext().registerReceiver(IreaderApplication.getInstance().screenFilterReceiver, filter);
            }
            core.enableHaiWaiEdition();
            // A local DRMHelper gets mDrmCallback before init, so callbacks fired during init are
            // delivered.
            DRMHelper oh = new DRMHelper();
            oh.setListener(mDrmCallback);
            oh.init();
            VolleyLoader.getInstance().setSkin(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
            SlideManager.init();
            MessageCenter.getInstance().init();
            DownloadCenter.getInstance();
            // Runs after Account.restore, because initAdSdk puts the account user name into the ad
            // parameters.
            initAdSdk();
            boolean isSamsung = false;
            // Brand comparison ignores case; an empty brand counts as not Samsung.
            if (!(TextUtils.isEmpty(Build.BRAND) || !"samsung".equalsIgnoreCase(Build.BRAND))) {
                isSamsung = true;
            }
            // Example: API 23 on another brand gives false; API 19 gives true; a Samsung device
            // gives true on any API.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || isSamsung) {
                mNeedsCompatMode = true;
            } else {
                mNeedsCompatMode = false;
            }
            OnlineResultManager.getInstance().init();
            // The asset is copied again on every run; try-with-resources closes the stream, and
            // any failure is ignored without a log.
            try (InputStream is = getAppContext().getAssets().open("mb_dissymmertic.txt")) {
                FILE.writeFile(is, PATH.getAppDataDir() + "mb_dissymmertic.txt");
            } catch (Exception e) {
            }
            // The directory is set before loading the table, and it is the same directory the
            // asset was just copied into.
            core.setJianFanDir(PATH.getAppDataDir());
            core.loadJianFanTableFromFile();
            try {
                String thbrkPath = PATH.getThbrkPath();
                // The asset is copied only when it is missing. The second existence check decides
                // whether the path is passed to core, and the result is logged either way.
                if (!FILE.isExist(thbrkPath)) {
                    FILE.copy(getResources().getAssets().open("thbrk.tri"), thbrkPath);
                }
                if (FILE.isExist(thbrkPath)) {
                    core.setThaiLineBreakResPath(thbrkPath);
                    LOG.I("ThailandRes", "setRes success");
                } else {
                    LOG.I("ThailandRes", "setRes failure");
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // On API 24 and later, removes one specific shared-preferences file if it is present,
            // printing any failure.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    File sharedPreferencesFile = new File(getAppContext().getFilesDir().getParent() + "/shared_prefs/lxdMoblieAgent_event_com.torbedor.read.xml");
                    if (sharedPreferencesFile.exists()) {
                        sharedPreferencesFile.delete();
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
            // Both flags change only after every step has returned; a throw leaves mInitDone
            // false.
            mInitRunning = false;
            mInitDone = true;
        }
    }

    /**
     * The stored engine value picks the index work: 17 does nothing, 16 rebuilds, 1 updates, 0
     * (also the default when unset) rebuilds and then updates, and any other value does nothing.
     */
    private static void initBookshelfSearch() {
        int searchEngine = SPHelperTemp.getInstance().getInt(BookSHUtil.KEY_SEARCH_ENGINE, 0);
        if (searchEngine != 17) {
            if (searchEngine == 16) {
                BookSearchManager.getInstance().rebuildIndex();
            } else if (searchEngine == 1) {
                BookSearchManager.getInstance().updateIndex(true);
            } else if (searchEngine == 0) {
                BookSearchManager.getInstance().rebuildIndex();
                BookSearchManager.getInstance().updateIndex(true);
            }
        }
    }

    /**
     * Start-up entry point: the data chain first, then plugins, so a failed chain also skips
     * plugin installation.
     */
    public static void initApp() {
        try {
            initAppData();
            installInitPlugins();
        } catch (SQLiteFullException e) {
            // When storage is full, the toast runs on the UI thread and the current activity is
            // finished; nothing happens here without a current activity.
            if (getCurrActivity() != null) {
                getCurrActivity().runOnUiThread(() -> showStorageFullToast());
                getCurrActivity().finish();
            }
        } catch (Exception e2) {
            // a failed step leaves init undone, so the next call runs it again
            e2.printStackTrace();
            mInitRunning = false;
        }
    }

    private static void showStorageFullToast() {
        showToast(getString(R.string.storage_not_min_freeSpcae));
    }

    /**
     * Plugins are installed at most once per process unless a call throws.
     */
    public static void installInitPlugins() {
        if (!mPluginsInstalled) {
            PluginManager.installInitPlugins();
            mPluginsInstalled = true;
        }
    }

    /**
     * Registers for connectivity broadcasts with filter priority 1000. The flag is set only if
     * registration succeeds, so a failed attempt can be repeated.
     */
    public static void registerNetworkReceiver() {
        if (!mNetworkReceiverRegistered) {
            try {
                IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                filter.setPriority(1000);
                getAppContext().registerReceiver(mNetworkReceiver, filter);
                mNetworkReceiverRegistered = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The flag is cleared only after a successful unregister.
     */
    public static void unregisterNetworkReceiver() {
        if (mNetworkReceiverRegistered) {
            try {
                getAppContext().unregisterReceiver(mNetworkReceiver);
                mNetworkReceiverRegistered = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isInitDone() {
        return mInitDone;
    }

    /**
     * Flag 64 is PackageManager.GET_SIGNATURES, and index 0 takes the first certificate. On
     * failure Jni.appSignature keeps its earlier value.
     */
    private static void loadAppSignature() {
        PackageManager pm = mAppContext.getPackageManager();
        try {
            Jni.appSignature = pm.getPackageInfo(mAppContext.getApplicationInfo().packageName, 64).signatures[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The skin falls back to the literal default name when its directory is missing under
     * PATH.getSkinsDir(), or when the stored version is below 6800.
     */
    private static void initTheme() {
        if (!FILE.isDirExist(PATH.getSkinsDir() + ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)) {
            ConfigMgr.getInstance().getGeneralConfig().setReaderSkin("经典木纹");
        }
        // The default "0" parses to 0, which is below 6800, so a fresh install also resets the
        // skin; "7000" keeps it; text that does not parse is ignored and keeps it.
        String version = SPHelper.getInstance().getString("iReader_version", "0");
        try {
            if (Integer.parseInt(version) < 6800) {
                ConfigMgr.getInstance().getGeneralConfig().setReaderSkin("经典木纹");
            }
        } catch (Exception e) {
        }
        // The theme is always built with the default skin name and then given the configured skin
        // through initVersion.
        mITheme = new SkinTheme("经典木纹", mAppContext);
        mITheme.initVersion(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
    }

    /**
     * Clears the cache directory once, then records marker 1 so later starts skip it; an exception
     * leaves the marker unset and the clear is retried next start.
     */
    private static void migrateCacheDir() {
        try {
            if (SPHelper.getInstance().getInt("dir_temp_version", 0) != 1) {
                new FileManager().delete(PATH.getCacheDir(), false);
                SPHelper.getInstance().setInt("dir_temp_version", 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the common request parameters from Device, DeviceInfor and the account name, then
     * configures and starts AdManager.
     */
    public static void initAdSdk() {
        Map<String, String> params = new HashMap<>();
        params.put("adcmd", "1001");
        params.put("channel_id", Device.CUSTOMER_ID);
        params.put("version_id", Device.JAVA_VERSION);
        params.put("phone_model", DeviceInfor.phoneModel);
        params.put("usrid", Account.getInstance().getUserName());
        boolean firstInit = false;
        try {
            // The preference defaults to true and is turned false on first run, so onFirstInit
            // fires only once per install; if the preference call throws, firstInit stays false.
            firstInit = SPHelper.getInstance().getBoolean("admanager_first_init", true);
            if (firstInit) {
                SPHelper.getInstance().setBoolean("admanager_first_init", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Hasher, platform, parameters, host, loader and debug are all set before init, and
            // start comes last.
            AdManager.getInstance().setHasher(Security::hash);
            AdManager.getInstance().setPlatform("4");
            AdManager.getInstance().setCommonParams(params);
            AdManager.getInstance().setHost(AdConfig.AD_HOST);
            AdManager.getInstance().setLoader(AdConfig.AD_LOADER);
            AdManager.getInstance().setDebug(AdConfig.AD_DEBUG);
            AdManager.getInstance().init(getAppContext());
            if (firstInit) {
                AdManager.getInstance().onFirstInit(getAppContext());
            }
            AdManager.getInstance().start(getAppContext());
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Releases the network, download, account, online, event, message and ad subsystems in
     * sequence. The init flags are reset at the end so initAppData can run again.
     */
    public static void exitApp() {
        VolleyLoader.getInstance().release();
        HttpCache.release();
        DownloadManager.getInstance().release();
        Account.getInstance().release();
        OnlineController.getInstance().release();
        OnlineService.getInstance().stop();
        ApkReceiver.unregister(getAppContext());
        unregisterNetworkReceiver();
        BEvent.eventClose();
        MsgChannel.getInstance().close();
        AdManager.getInstance().release();
        setPageIndex(0);
        TaskMgr.reset();
        // Cleared here, not set.
        mExiting = false;
        try {
            // Any failure to unregister the screen-filter receiver is ignored.
            if (!(getAppContext() == null || IreaderApplication.getInstance().screenFilterReceiver == null)) {
                getAppContext().unregisterReceiver(IreaderApplication.getInstance().screenFilterReceiver);
            }
        } catch (Exception e) {
        }
        // With no current activity the method returns here, leaving mInitDone and mInitRunning
        // unchanged.
        if (getCurrActivity() == null) {
            return;
        }
        // For a HomeTabCallback activity, the activity is finished and the screen-filter stop is
        // posted to the handler. Any other activity brings up HomeActivity with
        // Intent.FLAG_ACTIVITY_CLEAR_TOP and "isExit" set to true.
        if (getCurrActivity() instanceof HomeTabCallback) {
            // DownloadCenter is released only in this branch.
            DownloadCenter.getInstance().release(mAppContext);
            getCurrActivity().finish();
            // Posted to the handler so the screen-filter service stop runs after this method has
            // returned and the finish request is queued.
            getCurrHandler().post(() -> stopScreenFilterService());
        } else {
            Intent intent = new Intent(getCurrActivity(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isExit", true);
            intent.putExtras(bundle);
            // Goes through this class's startActivity, which uses the same current activity the
            // intent was built from.
            startActivity(intent);
        }
        mInitDone = false;
        mInitRunning = false;
    }

    private static void stopScreenFilterService() {
        ScreenFilterService.stop(mAppContext);
    }

    /**
     * Counts entries in the CPU sysfs directory whose names match "cpu" plus one digit. For
     * example, cpu0 to cpu7 next to cpufreq and cpuidle give 8; cpu10 and higher are not counted.
     * Any exception, including a null list, gives 1.
     */
    public static int getCpuCount() {
        try {
            return new File("/sys/devices/system/cpu/").listFiles(file -> isCpuDir(file)).length;
        } catch (Exception e) {
            return 1;
        }
    }

    private static boolean isCpuDir(File dir) {
        return Pattern.matches("cpu[0-9]", dir.getName());
    }

    /**
     * Empty or null text is not sent. Otherwise the UTF-8 bytes are posted to URL.buildUrl(url),
     * and onFeedbackResult shows the outcome.
     */
    public static void sendFeedback(String url, String message) {
        if (!TextUtils.isEmpty(message)) {
            HttpChannel client = new HttpChannel();
            client.setListener((request, eventType, data) -> onFeedbackResult(request, eventType, data));
            try {
                client.post(URL.buildUrl(url), message.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
            }
        }
    }

    /**
     * Errors show the failure toast. A finish event shows success only when the body contains "ok"
     * in any case (for example "OK" or "Ok"), and the failure toast otherwise. Other event types
     * show nothing.
     */
    private static void onFeedbackResult(NetRequest request, int eventType, Object data) {
        if (eventType != NetRequest.EVENT_ERROR) {
            if (eventType == NetRequest.EVENT_FINISH) {
                if (data == null) {
                    showToast(R.string.feedback_false);
                } else if (((String) data).toLowerCase().contains("ok")) {
                    showToast(R.string.feedback_ok);
                } else {
                    showToast(R.string.feedback_false);
                }
            }
        } else {
            showToast(R.string.feedback_false);
        }
    }

    /**
     * Downloads the avatar into a ".tmp" file next to its MD5-based cache path. The stored
     * last-modified value is sent only when the cached file exists, so a fresh cache always
     * fetches the whole file.
     */
    private static void uploadAvatar(String userName, String avatarUrl) {
        try {
            String cachedFile = PATH.getMd5CachePath(avatarUrl);
            String tempFile = cachedFile + ".tmp";
            // The preference key is a fixed prefix plus the MD5 of the cache path, so each avatar
            // URL keeps its own last-modified value.
            String hashKey = "KEY_AVATAR_MODIFIED" + MD5.getMD5(cachedFile);
            HttpChannel client = new HttpChannel();
            client.setListener((request, eventType, data) -> onAvatarDownloadResult(tempFile, cachedFile, hashKey, request, eventType, data));
            client.download(avatarUrl, tempFile, FILE.isExist(cachedFile) ? SPHelper.getInstance().getString(hashKey, null) : null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On finish, the temp file replaces the cache file, the new last-modified value is saved and
     * MSG_AVATAR is sent. On error the temp file is deleted and the old cache stays as it was.
     */
    private static void onAvatarDownloadResult(String tempFile, String cachedFile, String hashKey, NetRequest request, int eventType, Object data) {
        if (eventType != NetRequest.EVENT_ERROR) {
            if (eventType == NetRequest.EVENT_DOWNLOAD_FINISH) {
                try {
                    DownloadResult result = (DownloadResult) data;
                    FILE.rename(tempFile, cachedFile);
                    SPHelper.getInstance().setString(hashKey, result.lastModified);
                    Handler handler = getCurrHandler();
                    if (handler != null) {
                        handler.sendEmptyMessage(ActivityUiHelper.MSG_AVATAR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            FILE.delete(tempFile);
        }
    }

    /**
     * A null view throws IllegalArgumentException. Modes 3, 2 and 1 attach ImageScrollListener
     * with the flag pairs (false, false), (false, true) and (true, true); any other mode attaches
     * nothing, so the caller's listener is not attached either.
     */
    public static void attachScrollListener(AbsListView listView, AbsListView.OnScrollListener listener) {
        if (listView == null) {
            throw new IllegalArgumentException("view 不能为空");
        }
        int scrollListenerType = ScrollMode.get(getAppContext());
        if (scrollListenerType == 3) {
            listView.setOnScrollListener(new ImageScrollListener(VolleyLoader.getInstance().getImageLoader(), false, false, listener));
        } else if (scrollListenerType == 2) {
            listView.setOnScrollListener(new ImageScrollListener(VolleyLoader.getInstance().getImageLoader(), false, true, listener));
        } else if (scrollListenerType == 1) {
            listView.setOnScrollListener(new ImageScrollListener(VolleyLoader.getInstance().getImageLoader(), true, true, listener));
        }
    }

    public static void attachScrollListener(AbsListView listView) {
        attachScrollListener(listView, null);
    }

    /**
     * True only on API 24 and later, with a current activity that reports multi-window mode.
     */
    public static boolean isInMultiWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getCurrActivity() != null && getCurrActivity().isInMultiWindowMode()) {
            return true;
        }
        return false;
    }

    /**
     * Same test as isInMultiWindow, applied to the given activity instead of the current one.
     */
    public static boolean isActivityInMultiWindow(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || activity == null || !activity.isInMultiWindowMode()) {
            return false;
        }
        return true;
    }

    /**
     * When the current activity is an ActivityBase, its display resources win and the context
     * argument is ignored. Otherwise the context's metrics are used, or the app's metrics when the
     * context is null.
     */
    public static DisplayMetrics getDisplayMetricsFor(Context context) {
        if (getCurrActivity() == null || !(getCurrActivity() instanceof ActivityBase)) {
            return context != null ? context.getResources().getDisplayMetrics() : getResources().getDisplayMetrics();
        } else {
            return ((ActivityBase) getCurrActivity()).getDisplayResources().getDisplayMetrics();
        }
    }

    public static void setAppContext(Context context) {
        mAppContext = context;
    }

    /**
     * Posts to the current activity's handler, or to the main-looper handler that getCurrHandler
     * creates when there is none.
     */
    public static void postToMainThread(Runnable runnable) {
        Handler handler = getCurrHandler();
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(runnable);
    }

    // Resolves the directories of shared preferences and databases from the framework.
    static class PathInitializer {
        /**
         * Cached reflective handle, so the method lookup happens only once.
         */
        private static Method sGetSharedPrefsFile;

        /**
         * Looks up ContextWrapper.getSharedPrefsFile(String) by reflection. It returns false when
         * the lookup fails, so initAppData skips initSharedPrefsDir.
         */
        static boolean initSharedPrefsMethod() {
            if (sGetSharedPrefsFile != null) {
                return true;
            }
            try {
                Class[] parameterTypes = {String.class};
                sGetSharedPrefsFile = Class.forName("android.content.ContextWrapper").getMethod("getSharedPrefsFile", parameterTypes);
                return true;
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Invokes the method with the name "A" only to get a path inside the preferences
         * directory. The parent is accepted only if it is a writable directory, and a slash is
         * appended, so "/x/shared_prefs" becomes "/x/shared_prefs/".
         */
        static void initSharedPrefsDir(Context context) {
            if (sGetSharedPrefsFile == null) {
                return;
            }
            File file;
            try {
                file = (File) sGetSharedPrefsFile.invoke(context, "A");
            } catch (Exception e) {
                e.printStackTrace();
                file = null;
            }
            if (file == null) {
                return;
            }
            File parentFile = file.getParentFile();
            if (parentFile != null && parentFile.isDirectory() && parentFile.canWrite()) {
                PATH.SHARED_PREFS_DIR = parentFile.getAbsolutePath();
                if (!PATH.SHARED_PREFS_DIR.endsWith("/")) {
                    PATH.SHARED_PREFS_DIR = PATH.SHARED_PREFS_DIR + "/";
                }
            }
        }

        /**
         * Same rule for the directory of "iReader.db". PATH.DATABASES_DIR is left unchanged when the
         * parent is missing or not writable.
         */
        static void initDatabaseDir(Context context) {
            File databasePath = context.getDatabasePath("iReader.db");
            if (databasePath == null) {
                return;
            }
            File parentFile = databasePath.getParentFile();
            if (parentFile != null && parentFile.isDirectory() && parentFile.canWrite()) {
                PATH.DATABASES_DIR = parentFile.getAbsolutePath();
                if (!PATH.DATABASES_DIR.endsWith("/")) {
                    PATH.DATABASES_DIR = PATH.DATABASES_DIR + "/";
                }
            }
        }
    }

    /**
     * Registered together with a data object through showCallbackDialog; onCancel takes an Object
     * parameter of the same kind.
     */
    public interface CancelCallback {
        void onCancel(Object data);
    }
}
