/*
 * Splash screen that holds back the home screen until three things are done: storage permissions,
 * background startup work and a minimum display time. Once permissions are granted,
 * performStartupTasks runs on a worker thread. It sets requiredFlags from the launch intent,
 * rebuilds launchIntent to target HomeActivity, may start an Alipay bind, installs bundled fonts
 * and posts messages to handler. Readiness is a bitmask: flag 2 covers the launch-path step and
 * flag 1 the Alipay bind. Message 15 enters home once readyFlags holds every required flag and
 * minSplashTime has passed. onStop drops pending 15 messages, and onStart resends one.
 */
package com.torbedor.read.ui.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.reflect.TypefaceManager;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountBinder;
import com.torbedor.iReader.account.AccountHelper;
import com.torbedor.iReader.account.BindCallback;
import com.torbedor.iReader.account.LoginHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.FontRegistry;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.LaunchRouter;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.app.ui.ToastUtil;
import com.torbedor.iReader.fcm.FcmJobService;
import com.torbedor.iReader.fcm.FcmMessagingService;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.nativeBookStore.helper.BookStoreHelper;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Font.FontNameReader;
import com.torbedor.iReader.theme.NightThemeManager;
import com.torbedor.iReader.thirdplatform.push.PushManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Set;

import format.FormatChecker;
import invite.InviteHelper;
import network.ConfigRequest;
import permission.PermissionDialogs;
import permission.PermissionHelper;
import permission.PermissionRequest;
import permission.PermissionUtil;
import util.NameChecker;

/**
 * 第一个启动页面。
 */
public class WelcomeActivity extends FragmentActivity {

    public static final String TAG = "WelcomeActivity";
    public static final String NEED_START_BOOK_SHELF = "needStartBookShelf";

    private static final int MSG_INIT = 1;

    // Toast消息
    private static final int MSG_TOAST = 2;

    /**
     * True between onStop and the next onStart; while it is set, message 15 does nothing, so home
     * is never launched from the background.
     */
    private boolean stopped;
    /**
     * Set in onCreate so the launch-timing event in onResume is sent only once per instance.
     */
    private boolean firstResume = false;
    /**
     * Set once permissions are granted; enterHome waits for it, and in multi-window mode onResume
     * rechecks permissions until it is true.
     */
    private boolean permissionChecked = false;
    /**
     * Set by onActivityResult after the settings screen, so the onStart that follows does not
     * resend message 15; onActivityResult has already chosen to continue or finish.
     */
    private boolean returnedFromSettings = false;
    private boolean countdownCancelled = false;
    /**
     * Guards enterHome, so routing and finish happen once even if several 15 messages arrive.
     */
    private boolean enteredHome;

    /**
     * Set in onCreate. It measures launch cost when the application has no start time, and it is
     * also the base for the minimum splash check.
     */
    private long startTime;
    /**
     * Minimum time in ms the splash stays up, counted from startTime.
     */
    private long minSplashTime = 1000L;

    private static final String PAGE_NAME = "WelcomeActivity Page";

    /**
     * Created with the activity, so messages posted from the worker thread are handled on the
     * thread that built the activity.
     */
    public Handler handler = new WelcomeHandler(this);
    /**
     * CountdownRunnable reposts this same instance each second, so the field must keep pointing at
     * it.
     */
    Runnable countdownTask = new CountdownRunnable(this);
    /**
     * Holds the intent that started the activity until performStartupTasks replaces it with the
     * HomeActivity intent that enterHome routes.
     */
    private Intent launchIntent;

    private GoogleApiClient apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        firstResume = true;
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout inflates with it.
        setTheme(R.style.welcome_style_null);
        registerActivity();
        setContentView(R.layout.welcome);
        resetMinDelay();
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().getDecorView().setBackgroundDrawable(null);
        stopped = false;
        // Saved now because performStartupTasks later reads its data URI, extras and Alipay
        // fields.
        launchIntent = getIntent();
        FcmJobService.scheduleJob(this, "WelcomeLaunchTag", null);
        initAppInvite();
        BEvent.gaSendScreen(PAGE_NAME);
    }

    private void setTrackingDimensions() {
        IreaderApplication.getInstance().getTracker().set("&cd1", Device.CUSTOMER_ID);
        IreaderApplication.getInstance().getTracker().set("&cd2", Account.getInstance().getUserName());
    }

    private void initAppInvite() {
        try {
            // Only a result of 0 builds the client and handles invitations; any other result, or
            // any exception, skips invitations.
            int googleAPI = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
            if (googleAPI == 0) {
                apiClient = new GoogleApiClient.Builder(this)
                        .addApi(AppInvite.API)
                        .enableAutoManage(this, null)
                        .build();
                InviteHelper.handleInvitation(apiClient, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetMinDelay() {
        minSplashTime = 1000L;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the permission check once the window exists; startup work begins only after
        // onPermissionsGranted.
        PermissionHelper.checkPermissions(this);
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    protected void onStart() {
        super.onStart();

        registerActivity();

        // After a stop, message 15 is resent because onStop removed any pending one. It is not
        // resent after returning from settings, or while readyFlags is still 0 because no step has
        // completed.
        if (stopped) {

            stopped = false;

            if (returnedFromSettings) {
                returnedFromSettings = false;
            } else {
                if (readyFlags != 0) {
                    handler.sendEmptyMessage(15);
                }
            }
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        registerActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BEvent.umOnPageStart("welcome_page");
        BEvent.umOnPageResume(this);
        registerActivity();
        if (firstResume) {
            firstResume = false;

            // Launch cost is measured from the application's start time when one exists, which is
            // then reset to -1 so it is used once; otherwise it is measured from this activity's
            // onCreate.
            long timeCost = 0;
            if (IreaderApplication.startTime != -1) {
                timeCost = System.currentTimeMillis() - IreaderApplication.startTime;
                IreaderApplication.startTime = -1;
            } else {
                timeCost = System.currentTimeMillis() - startTime;
            }

            // The key defaults to true, so only the very first launch reports firststart and marks
            // is_first_login; every later instance reports coldstart.
            if (SPHelper.getInstance().getBoolean("is_first_luanch", true)) {
                SPHelper.getInstance().setBoolean("is_first_luanch", false);
                SPHelper.getInstance().setBoolean("is_first_login", true);
                BEvent.gaEvent(TAG, "button_press", "firststart", timeCost);
            } else {
                BEvent.gaEvent(TAG, "button_press", "coldstart", timeCost);
            }
        }

        NightThemeManager.applyTheme(this);

        // In multi-window mode, permissions are checked again on each resume until they are
        // granted.
        if (APP.isInMultiWindow()) {
            if (!permissionChecked) {
                PermissionHelper.checkPermissions(this);
            }
        }
    }

    @Override
    protected void onPause() {
        // Caches system bar heights on each pause; the work is skipped once both static heights
        // are non-zero.
        cacheSystemBarHeights();
        super.onPause();
        BEvent.umOnPageEnd("welcome_page");
        BEvent.umOnPagePause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        // Pending readiness checks are dropped here, and onStart resends one if needed.
        handler.removeMessages(15);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the app's current activity only if it still points here, so a newer activity
        // registered in between keeps its place.
        clearCurrentActivity();
    }

    /**
     * The only path into startBackgroundInit; it is reached from the permission flow and from
     * onActivityResult.
     */
    public void onPermissionsGranted() {
        permissionChecked = true;
        startBackgroundInit();
    }

    public void showPermissionRationale(PermissionRequest request) {
        PermissionDialogs.showRationale(this, R.string.sdcard_permission_tip, request);
    }

    public void showPermissionDeniedDialog() {
        PermissionDialogs.showDenied(this,
                APP.getString(R.string.sdcard_permission_denied),
                APP.getString(R.string.sdcard_permission_update),
                (dialog, which) -> {
                    PermissionHelper.requestPermissions(
                            WelcomeActivity.this,
                            false
                            );
                });
    }

    public void showNeverAskDialog() {
        PermissionDialogs.showNeverAsk(
                this,
                APP.getString(R.string.sp_denied_never_ask_tip),
                (dialog, which) -> {
                    // The -1 button opens this app's system details page from the current activity
                    // with request code 4101, which onActivityResult matches; any other button
                    // closes the splash.
                    if (which == -1) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts(
                                "package",
                                APP.getAppContext().getPackageName(),
                                null
                                ));
                        APP.getCurrActivity().startActivityForResult(
                                intent,
                                4101);
                    } else {
                        WelcomeActivity.this.finish();
                    }
                }
                );
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
            ) {
        super.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults
                );
        // Passes the request code and grant results on; the permission names are not forwarded.
        PermissionHelper.onRequestPermissionsResult(
                this,
                requestCode,
                grantResults
                );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from settings, startup continues only if every required permission is now held;
        // otherwise the splash closes.
        if (requestCode == 4101) {
            returnedFromSettings = true;
            if (PermissionUtil.hasPermissions(this, PermissionHelper.REQUIRED_PERMISSIONS)) {
                onPermissionsGranted();
            } else {
                finish();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Bitmask of completed startup steps: 2 when the launch-path step is done, 1 when the Alipay
     * bind has ended. Written on the handler thread and also directly from the worker thread in
     * performStartupTasks.
     */
    int readyFlags = 0;
    /**
     * Flags that must all be in readyFlags before home opens. Until performStartupTasks sets them
     * it stays 0, and the mask check passes trivially, but permissionChecked still blocks entry.
     */
    private int requiredFlags = 0;

    /**
     * Number shown on the skip label; CountdownRunnable decrements it.
     */
    int skipCountdown = 5;

    /**
     * May be null; CountdownRunnable checks it before updating.
     */
    TextView skipTextView;

    protected void handleWelcomeMessage(Message msg) {
        switch (msg.what) {
            // Messages 22 and 24 both mark the launch-path step done and trigger a readiness
            // check; performStartupTasks sends 24 on a regular launch.
            case 22:
                readyFlags |= 2;
                handler.sendEmptyMessage(15);
                break;

            case 24:
                readyFlags |= 2;
                handler.sendEmptyMessage(15);
                break;

            case 15:
                if (countdownCancelled) {
                    handler.removeMessages(15);
                    return;
                }

                // Example: with requiredFlags 3 and readyFlags 2, 2 & 3 is 2, not 3, so nothing
                // happens until the Alipay callback adds 1.
                if ((readyFlags & requiredFlags) == requiredFlags) {
                    if (stopped) {
                        return;
                    }

                    // 调整启动页延时
                    long usedTime = System.currentTimeMillis() - startTime;
                    // Example: with minSplashTime 1000 and 600 ms used, 400 ms remain, so 15 is
                    // resent after 400 ms; at 1200 ms used the value clamps to 0 and home opens at
                    // once.
                    long remainedTime = minSplashTime - usedTime;
                    if (remainedTime < 0) {
                        remainedTime = 0;
                    }
                    if (remainedTime > 0) {
                        handler.sendEmptyMessageDelayed(15, remainedTime);
                        return;
                    }

                    // Even with every flag and the time satisfied, home waits for permissions; no
                    // retry is scheduled here, so a later 15 message must arrive.
                    if (permissionChecked) {
                        enterHome();
                    }
                }
                break;
            case MSG_TOAST:
                // Expects a String in msg.obj.
                ToastUtil.show((String) msg.obj);
                break;
        }
    }

    private void enterHome() {
        if (!enteredHome) {
            enteredHome = true;
            // Routes the stored intent, finishes the splash, then sets the slide-left transition;
            // the transition follows finish so it applies to this exit.
            LaunchRouter.routeLaunch(this, launchIntent);
            finish();
            Util.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back key events are consumed, so back cannot dismiss the splash.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void registerActivity() {
        // Called from onCreate, onStart, onRestart and onResume, so the app's current and top
        // activity point here whenever the splash becomes visible again.
        APP.onActivityChanged(this);
        APP.mTopActivity = this;
    }

    private boolean isLauncherIntent(Intent intent) {
        String action = intent == null ? "" : intent.getAction();
        Set<String> categories = intent.getCategories();
        // True only for ACTION_MAIN with CATEGORY_LAUNCHER; intents with another action or without
        // the launcher category give false.
        return !NameChecker.isEmpty(action) && action.equals(Intent.ACTION_MAIN)
                && categories != null && categories.contains(Intent.CATEGORY_LAUNCHER);
    }

    private void clearCurrentActivity() {
        if (APP.getCurrActivity() == this) {
            APP.onActivityChanged((Activity) null);
        }
    }

    private void cacheSystemBarHeights() {
        try {
            // The status bar height is resolved in this order: static value, stored preference,
            // visible frame top, then the platform status_bar_height dimension. The result, even
            // 0, is stored.
            if (IMenu.MENU_HEAD_HEI == 0) {
                IMenu.MENU_HEAD_HEI = SPHelper.getInstance().getInt("SYSTEM_INFOR_STATUS_HEI", 0);
                if (IMenu.MENU_HEAD_HEI == 0) {
                    Rect rect = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    IMenu.MENU_HEAD_HEI = rect.top;
                    if (IMenu.MENU_HEAD_HEI == 0) {
                        try {
                            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                            if (resourceId > 0) {
                                IMenu.MENU_HEAD_HEI = getResources().getDimensionPixelSize(resourceId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    SPHelper.getInstance().setInt("SYSTEM_INFOR_STATUS_HEI", IMenu.MENU_HEAD_HEI);
                }
            }

            // The footer height follows the same cache-then-measure order under its own preference
            // key.
            if (IMenu.MENU_FOOT_HEI == 0) {
                IMenu.MENU_FOOT_HEI = SPHelper.getInstance().getInt(
                        "SYSTEM_INFOR_STATUS_FOOT_HEIGHT",
                        0);
                if (IMenu.MENU_FOOT_HEI == 0) {
                    Rect rect = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    IMenu.MENU_FOOT_HEI = rect.top;
                    SPHelper.getInstance().setInt(
                            "SYSTEM_INFOR_STATUS_FOOT_HEIGHT",
                            IMenu.MENU_FOOT_HEI);
                }
            }
        } catch (Exception e) {
            // Any failure keeps the values already set.
            e.printStackTrace();
        }
    }

    private void startBackgroundInit() {
        // Startup tasks run off the main thread; their results reach the UI through handler.
        APP.runOnWorkThread(() -> {
            performStartupTasks();
        });
    }

    private void performStartupTasks() {
        APP.initApp();

        // Queues the plugin check; the reply arrives asynchronously in PluginConfigCallback.
        loadRemoteConfig();

        // Saves the device customer id only when none is stored, keeping the first value.
        if (TextUtils.isEmpty(SPHelper.getInstance().getString(Device.KEY_CUSTOMER_ID, null))) {
            SPHelper.getInstance().setString(Device.KEY_CUSTOMER_ID, Device.CUSTOMER_ID);
        }

        if (handler != null) {
            // Tracker dimensions are set on the handler's thread, not on this worker thread.
            handler.post(() -> setTrackingDimensions());
        }

        AccountHelper.initialize();

        Uri toOpenFile = null;
        Bundle mBundle = null;
        String alipayUserId = "";
        String alipayAuthSign = "";
        if (launchIntent != null) {
            toOpenFile = launchIntent.getData();
            mBundle = launchIntent.getExtras();
            alipayUserId = launchIntent
                    .getStringExtra("alipay_user_id");
            alipayAuthSign = launchIntent
                    .getStringExtra("auth_code");
        }
        // Example: a launcher start with both alipay_user_id and auth_code gives requiredFlags 3;
        // a file open without them gives 0.
        boolean isRegularLaunch = isLauncherIntent(launchIntent);
        boolean isAlipayLaunch = !NameChecker.isEmpty(alipayUserId) && !NameChecker.isEmpty(alipayAuthSign);
        if (isRegularLaunch) {
            requiredFlags |= 2;
        }
        if (isAlipayLaunch) {
            requiredFlags |= 1;
        }

        // launchIntent is replaced here, keeping the original data URI and extras, so enterHome
        // routes to HomeActivity with them.
        launchIntent = new Intent(this, HomeActivity.class);
        if (toOpenFile != null) {
            launchIntent.setData(toOpenFile);
        }
        if (mBundle != null) {
            launchIntent.putExtras(mBundle);
        }

        // clear prev stack
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (mBundle != null && mBundle.containsKey("pushId")) {
            // pushId is parsed as the id of the notification to cancel. A missing or non-numeric
            // value throws NumberFormatException, and the remaining startup steps are skipped.
            int pushNotificationId = Integer.parseInt(mBundle.getString("pushId"));

            String pid = mBundle.getString("pushMsgId");

            // Example: pushMsgId 42 gives pid_42; without it the label is pid_unknow.
            String pushText = "pid_" + (pid == null ? "unknow" : pid);

            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(pushNotificationId);

            // 上报推送被点击事件
            FcmMessagingService.reportClick(pid);

            BEvent.gaEvent(TAG, "button_press", "notice", null);
            BEvent.gaEvent("gcm_push", pushText, "opennotice", null);
        }

        // An Alipay launch binds the account, and its callback later sets flag 1; other launches
        // run the normal login check instead.
        if (isAlipayLaunch) {
            loginWithAlipay(alipayUserId, alipayAuthSign);
        }


        if (! isAlipayLaunch) {
            LoginHelper.checkLogin();
        }

        if (!SPHelperTemp.getInstance().getBoolean("KEY_UZIP_CHARISSIL", false)) {
            // Both install calls always run: the second is the left operand of && below, so a
            // failed first install cannot short-circuit it.
            boolean installed = ensureFontInstalled("Lusitana.ttf", "Lusitana", "Lusitana.ftf.ttf", 1);
            // set only once both fonts are in place, so a failed copy is tried again next start
            if (ensureFontInstalled("TH Sarabun New.ttf", "TH Sarabun New", "th_THSarabunNew Bold.ttf", 5) && installed) {
                SPHelperTemp.getInstance().setBoolean("KEY_UZIP_CHARISSIL", true);
            }
        }

        // OpenSans is checked on every start, outside the one-time flag; ensureFontInstalled
        // returns at once when the file already exists.
        ensureFontInstalled("OpenSans Regular.ttf", "OpenSans Regular", "OpenSans Regular.ttf", 6);

        // A regular launch sets flag 2 through message 24 on the handler thread; other launches
        // set it here and send 15 directly.
        if (isRegularLaunch) {
            handler.sendEmptyMessage(24);
        } else {
            readyFlags |= 2;
            handler.sendEmptyMessage(15);
        }
        APP.registerNetworkReceiver();

        PushManager.getInstance().init(APP.getAppContext());

        FormatChecker.check(null, APP.getAppContext());
        BookStoreHelper.getInstance().init(APP.getAppContext());

        // 更新书籍数据中的语言
        updateBookLanguages();
    }

    private void loadRemoteConfig() {

        // 阅读器插件升级
        new ConfigRequest()
                .requestDownloadInfo()
                .enqueue(new PluginConfigCallback(this));
    }


    private void updateBookLanguages() {
        try {
            ArrayList<BookItem> books = DBAdapter.queryALLBook();
            if (books != null && books.size() > 0) {
                ArraySet<Integer> bids = new ArraySet<Integer>(books.size());
                for (BookItem item : books) {
                    // Only books with a positive id and no language are collected; the set drops
                    // duplicate ids, and the update runs only when at least one id remains.
                    if (item.mBookID > 0 && TextUtils.isEmpty(item.mBookLanguage)) {
                        bids.add(Integer.valueOf(item.mBookID));
                    }
                }
                if (bids.size() > 0) {
                    DBAdapter.getInstance().updateBooksLanguageInfo(bids);
                }
            }
        } catch (Exception e) {
        }
    }

    private void loginWithAlipay(String userId, String authSign) {
        // Checks both values again, so a call with either one empty does nothing; the bind result
        // goes to loginListener.
        if (!NameChecker.isEmpty(userId) && !NameChecker.isEmpty(authSign)) {
            AccountBinder loginTask = new AccountBinder();
            loginTask.setBindInfo("alipay", 1, userId, authSign, "0");
            loginTask.bind(loginListener);
        }
    }

    /**
     * Field initializers run before onCreate, so the listener already exists when the worker
     * thread calls loginWithAlipay.
     */
    private BindCallback loginListener = new AlipayLoginListener(this);

    private boolean ensureFontInstalled(
            String inAssetPath,
            String inFaceName,
            String outFaceName,
            int fontSortIndex
            ) {
        // Returns true when the font file already exists or was copied and registered, and false
        // on any failure.
        String fontInDisk = PATH.getFontDir() + outFaceName;
        String tmpPath = PATH.getCacheDir() + inFaceName;
        if (FILE.isExist(fontInDisk)) {
            return true;
        }

        try {
            // The asset is copied to a cache path first and then renamed into the font directory,
            // so a failed copy never leaves a file at fontInDisk, whose existence counts as
            // installed.
            FILE.delete(tmpPath);

            AssetManager am = getResources().getAssets();
            InputStream is = am.open(inAssetPath);
            FILE.copy(is, tmpPath);
            FILE.rename(tmpPath, fontInDisk);

            // The face name is read from the installed file and registered only if absent, so
            // repeated installs add no duplicates.
            String faceName = (new FontNameReader()).readName(fontInDisk);
            if (!FontRegistry.getInstance().contains(faceName)) {
                TypefaceManager.getInstance().addNewFont(fontInDisk);
                FontRegistry.getInstance().register(faceName, fontInDisk, fontSortIndex);
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

}
