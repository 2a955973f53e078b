/*
 * Runs the home screen, with three tab pages (shelf, store and me) behind a bottom navigation bar.
 * Each creation also does startup work: version bookkeeping, a signed config request, ad setup and
 * deferred app links. onCreate must fill the tabs table before anything calls selectTab, and must
 * build the views before the navigation and the default page, since both use bottomNav. Tab
 * changes from bar clicks, new intents, local broadcasts, handler messages and activity results
 * all go to selectTab. selectTab stores the index in the static currentTab, moves the bar, reports
 * a launch state and has switchFragment show the page, which is created on first use and cached by
 * class. Handler messages with known codes are handled here; the rest go first to
 * messageDispatcher and, if it declines them, to the current page and the store manager.
 */
package com.torbedor.iReader.home;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.LoggingBehavior;
import com.facebook.applinks.AppLinkData;
import com.facebook.FacebookSdk;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BehaviorParams;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.msg.channel.ChannelManager;
import com.torbedor.iReader.Platform.msg.channel.MsgChannel;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.FidStore;
import com.torbedor.iReader.ad.AdInitializer;
import com.torbedor.iReader.ad.AdPopupHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.LaunchRouter;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.bookshelf.ui.ShelfTipHelper;
import com.torbedor.iReader.home.guide.NewUserGuide;
import com.torbedor.iReader.home.view.ReadPointNavigationView;
import com.torbedor.iReader.messageCenter.MessageCenter;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.online.DeepLinkHandler;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.LocaleUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.NetRequest;
import com.torbedor.read.R;
import com.torbedor.read.ui.activity.SelectBook.SelectBookHelper;
import com.torbedor.read.ui.activity.WelcomeActivity;

import appexit.ExitGuard;
import configrequest.ConfigRequest;
import app.comment.BaseFragment;
import fragmentbase.StoreFragment;
import homesupport.StateReporter;
import app.mine.BookShelfFragment;
import app.mine.UserCenterFragment;
import msgcallback.MsgCallback;
import session.SessionManager;
import util.NameChecker;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * As a MessageHandler, handleMessage feeds the same switch that the activity's own handler
 * messages go through.
 */
public class HomeActivity extends FragmentActivityBase implements HomeTabCallback, MessageHandler {

    /**
     * These indexes pick a slot in tabs and are also passed to bottomNav.selectItem as item
     * positions, so the order shelf, store, me has to hold in both.
     */
    private static final int TAB_SHELF = 0;
    private static final int TAB_STORE = 1;
    private static final int TAB_ME = 2;

    /**
     * Static, so a new instance starts with the last value until initDefaultFragment resets it to
     * the shelf. It is what isShelfSelected and isStoreSelected read, and what onSaveInstanceState
     * stores under "position".
     */
    public static int currentTab;
    private BroadcastReceiver settingFinishReceiver;
    private BroadcastReceiver goToBookshelfReceiver;
    ViewGroup rootLayout;
    private View headTopView;
    private ReadPointNavigationView bottomNav;
    private static final String SHOW_TIME_KEY = "show_time";
    /**
     * True when the time stored under SHOW_TIME_KEY falls on today's local calendar date; worked
     * out once, in onCreate.
     */
    private boolean showedToday;
    /**
     * Built from mHandler when the field is initialised. The shelf page is attached to it in
     * initDefaultFragment, and it gets the first look at any handler message whose code this class
     * does not handle itself.
     */
    private shelfedit.DeleteCallback messageDispatcher = new shelfedit.DeleteCallback(mHandler);
    /**
     * The page last shown or created by switchFragment or createFragment. It is null until the
     * first page is created, and it receives key events on the shelf tab and any messages left
     * over.
     */
    private BaseFragment currentPage;
    private BookShelfFragment shelfFragment;
    /**
     * One page per tab class. Entries are added only in createFragment, so a missing entry means
     * that tab has never opened successfully.
     */
    HashMap<Class, BaseFragment> fragmentsByClass = new HashMap<>();
    /**
     * Filled by initTabs; every selectTab call reads it, so it has to be filled before the first
     * one.
     */
    private TabInfo[] tabs = new TabInfo[3];

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        APP.mHandler = getHandler();
        initTabs();
        BookStoreFragmentManager.getInstance().init();
        mIsInitBaseStatusBar = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_main_layout);
        SystemBarUtil.initMainStatusBar(this);
        setGuestureEnable(false);
        // initViews sets bottomNav, which initNavigation and the selectTab inside
        // initDefaultFragment both use, so the order of these three calls matters.
        initViews();
        initNavigation();
        initDefaultFragment();
        // Reads the version that checkFirstLaunch writes, so it runs first.
        reportUserSource();
        checkFirstLaunch();
        registerSettingFinishReceiver();
        registerGoToBookshelfReceiver();
        handleLaunchIntent();
        ShelfTipHelper.handleIntent(this, getIntent());
        requestConfig();
        checkAdAndInit();
        // With no stored time, the default 0 is compared, so showedToday is false unless the clock
        // sits on that same day.
        showedToday = isSameDay(SPHelper.getInstance().getLong(SHOW_TIME_KEY, 0));
        initFacebookAppLinks();
        SPHelperTemp.getInstance().setLong("lastLaunchTime", System.currentTimeMillis());
        // Posted, so the link opens once this activity is the current one; not again when the
        // activity is re-created.
        if (savedInstanceState == null) {
            // The intent is captured now, so the posted task handles the launch intent even if
            // onNewIntent has replaced it with setIntent in the meantime.
            Intent launch = getIntent();
            mHandler.post(() -> intentroute.IntentHandler.handle(launch));
        }
    }

    private void initFacebookAppLinks() {
        AppLinkData.fetchDeferredAppLinkData(getApplicationContext(), link -> onAppLinkFetched(link));
        FacebookSdk.setIsDebugEnabled(false);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }

    /**
     * Hands the link to the UI thread with runOnUiThread before it is passed on.
     */
    private void onAppLinkFetched(AppLinkData link) {
        runOnUiThread(() -> reportAppLink(link));
    }

    private static void reportAppLink(AppLinkData link) {
        try {
            // A null link, or a null getTargetUri() on it, is ignored. Any exception thrown while handling it
            // is swallowed.
            if (link == null || link.getTargetUri() == null) {
                return;
            }
            // Only the target URI's string is passed on, with an empty second argument.
            DeepLinkHandler.handleUri(link.getTargetUri().toString(), "");
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initSysStatusBar();
        BEvent.umOnPageResume(this);
        // Zeroing the count and dropping any pending reset means an exit after returning to this
        // screen needs two fresh back presses.
        backPressCount = 0;
        mHandler.removeCallbacks(resetBackPressTask);
        session.SessionManager.resume();
        homesupport.StateReporter.flush();
        // Unread counts of the signed-in user, for the badge.
        MessageCenter.getInstance().init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BEvent.umOnPagePause(this);
    }

    /**
     * Compares the year, month and day of month in the device's local time zone; the time of day
     * is ignored. Two times ten minutes apart across midnight give false, while one just after
     * midnight and one just before the next midnight give true.
     */
    private static boolean isSameDay(long showTime) {
        Time time1 = new Time();
        time1.set(showTime);
        int year1 = time1.year;
        int month1 = time1.month;
        int day1 = time1.monthDay;
        Time time2 = new Time();
        time2.set(System.currentTimeMillis());
        int year2 = time2.year;
        int month2 = time2.month;
        int day2 = time2.monthDay;
        return year1 == year2 && month1 == month2 && day1 == day2;
    }

    /**
     * SelectBookHelper.init runs once per install, guarded by the hasInited flag. The version
     * written afterwards is what reportUserSource compares against on the next launch.
     */
    private void checkFirstLaunch() {
        if (!SPHelper.getInstance().getBoolean("hasInited", false)) {
            SelectBookHelper.init();
            SPHelper.getInstance().setBoolean("hasInited", true);
        }
        SPHelper.getInstance().setString("iReader_version", Device.VERSION);
    }

    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent within this process reach it.
     * onDestroy undoes this through unregisterReceivers.
     */
    private void registerGoToBookshelfReceiver() {
        goToBookshelfReceiver = new GoToBookshelfReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_GO_TO_BOOKSHELF);
        LocalBroadcastManager.getInstance(this).registerReceiver(goToBookshelfReceiver, filter);
    }

    private void unregisterGoToBookshelfReceiver() {
        // The null check and the reset to null let this run more than once without unregistering
        // twice.
        if (goToBookshelfReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(goToBookshelfReceiver);
            goToBookshelfReceiver = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it rather than the launch
        // intent.
        setIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            // Each flag is checked on its own, so several can act on one intent. For isExit the
            // process kill is posted, so it runs after finish has been queued.
            if (extras.getBoolean("isExit")) {
                finish();
                mHandler.post(() -> exitApp());
            }
            if (extras.getBoolean("isRestart")) {
                finish();
                startActivity(new Intent(this, WelcomeActivity.class));
            }
            if (extras.getBoolean("openShelf")) {
                getMainLooper();
                // onNewIntent runs on the main thread, so this is the main queue. The tab switch
                // waits until the queue is idle, and returning false removes the handler after one
                // run. If openShelf and openStore are both set, both handlers run in the order
                // added, leaving the store selected.
                Looper.myQueue().addIdleHandler(() -> {
                    openShelfOnIdle();
                    return false;
                });
            }
            if (extras.getBoolean("openStore")) {
                getMainLooper();
                Looper.myQueue().addIdleHandler(() -> {
                    openStoreOnIdle();
                    return false;
                });
            }
        }
        APP.onActivityChanged(this);
        ShelfTipHelper.handleIntent(this, intent);
        intentroute.IntentHandler.handle(intent);
    }

    /**
     * Stops the screen filter service first, because nothing after killProcess runs.
     */
    private static void exitApp() {
        ScreenFilterService.stop(APP.getAppContext());
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Package-private so that GoToBookshelfReceiver can call it; it is also the idle task for the
     * openShelf extra.
     */
    boolean openShelfOnIdle() {
        selectTab(TAB_SHELF);
        return false;
    }

    private boolean openStoreOnIdle() {
        selectTab(TAB_STORE);
        return false;
    }

    private void handleLaunchIntent() {
        Intent intent = getIntent();
        // SettingFinishReceiver sets this extra when it restarts the home screen. This instance
        // then shows the toast, sets up Share again and sends the local finish_activity_lang
        // broadcast.
        if (intent.getBooleanExtra("lang_setting_finish", false)) {
            APP.showToast(APP.getString(R.string.language_set_sccuess_tip));
            Share.getInstance().init(APP.getAppContext());
            Intent finishIntent = new Intent("com.torbedor.iReader.setting.finish_activity_lang");
            LocalBroadcastManager.getInstance(this).sendBroadcast(finishIntent);
        }
        if (intent.getBooleanExtra("shake_to_book_store", false)) {
            selectTab(TAB_STORE);
        } else if (intent.getBooleanExtra("shake_to_cartoon", false)) {
        }
    }

    /**
     * When "finish_activity" arrives, SettingFinishReceiver replaces this activity with a new one
     * flagged lang_setting_finish, which handleLaunchIntent then picks up.
     */
    private void registerSettingFinishReceiver() {
        settingFinishReceiver = new SettingFinishReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torbedor.iReader.setting.finish_activity");
        LocalBroadcastManager.getInstance(this).registerReceiver(settingFinishReceiver, filter);
    }

    /**
     * Called from onDestroy; each receiver is unregistered only if it is still registered.
     */
    private void unregisterReceivers() {
        if (settingFinishReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(settingFinishReceiver);
            settingFinishReceiver = null;
        }
        unregisterGoToBookshelfReceiver();
    }

    /**
     * Puts the guide overlay over the root layout, tied to the bottom bar. The one-shot layout
     * listener asks the guide to lay itself out again after the next layout pass.
     */
    private void showNewUserGuide() {
        NewUserGuide guide = new NewUserGuide(this);
        guide.setRelateView(bottomNav);
        rootLayout.addView(guide);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new NewUserGuideLayoutListener(this, guide));
    }

    /**
     * Entries go in by tab index. Each holds the page class that switchFragment creates and the
     * tag sent with the analytics events.
     */
    private void initTabs() {
        tabs[TAB_SHELF] = new TabInfo(
                R.string.home_bottom_shelf,
                R.drawable.home_shelf_select,
                BookShelfFragment.class,
                "shelf"
        );
        tabs[TAB_STORE] = new TabInfo(
                R.string.select_book_comic,
                R.drawable.home_store_select,
                StoreFragment.class,
                "store"
        );
        tabs[TAB_ME] = new TabInfo(
                R.string.home_bottom_user,
                R.drawable.home_my_select,
                UserCenterFragment.class,
                "me"
        );
    }

    private void initViews() {
        bottomNav = (ReadPointNavigationView) findViewById(R.id.home_bottom_content);
        bottomNav.getMenu().findItem(R.id.home_shelf).setTitle(APP.getString(R.string.home_bottom_shelf));
        // A language starting with "en-", such as "en-US", gets the book_store title; anything
        // else, such as "fr-FR", gets select_book_comic.
        int storeRes = LocaleUtil.getLanguage().startsWith("en-") ? R.string.book_store : R.string.select_book_comic;
        bottomNav.getMenu().findItem(R.id.home_store).setTitle(APP.getString(storeRes));
        bottomNav.getMenu().findItem(R.id.home_mine).setTitle(APP.getString(R.string.home_bottom_user));
        rootLayout = (ViewGroup) findViewById(R.id.home_layout);
        headTopView = findViewById(R.id.bookShelf_head_top_view);
        // On KitKat and later the head view is shown at IMenu.MENU_HEAD_HEI; on older versions it
        // keeps the visibility and size set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            headTopView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = headTopView.getLayoutParams();
            params.height = IMenu.MENU_HEAD_HEI;
            headTopView.setLayoutParams(params);
        }
        // Unread counts from MessageCenter come in here and are passed to updateRedDot.
        MessageCenter.getInstance().setRedDotListener(count -> {
            HomeActivity.this.updateRedDot(count);
        });
    }

    private void updateRedDot(int count) {
        // Acts only when the bar's menu view holds one item view per tab. Otherwise the count is
        // dropped.
        if (((ViewGroup) bottomNav.getChildAt(0)).getChildCount() != tabs.length) {
            return;
        }
        // A count of 0 or more goes to setRedDotDisplay; a negative count hides the dot.
        if (count >= 0) {
            bottomNav.setRedDotDisplay(count);
        } else {
            bottomNav.hideRedDot();
        }
    }

    private void initNavigation() {
        bottomNav.setOnNavigationItemSelectedListener(item -> onNavigationItemSelected(item));
        bottomNav.disableShiftingMode();
    }

    /**
     * Each known item selects its tab and logs a tab-bar click with the tab's tag and an operation
     * event. Unknown ids do nothing, and false is always returned.
     */
    private boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.home_shelf:
                selectTab(TAB_SHELF);
                BEvent.gaEvent("homepage", "tabbar_click", tabs[TAB_SHELF].tag, null);
                BEvent.umEvent("tabbar_operation", BehaviorParams.create("operation", "click_bookshelf"));
                break;
            case R.id.home_store:
                selectTab(TAB_STORE);
                BEvent.gaEvent("homepage", "tabbar_click", tabs[TAB_STORE].tag, null);
                BEvent.umEvent("tabbar_operation", BehaviorParams.create("operation", "click_store"));
                break;
            case R.id.home_mine:
                selectTab(TAB_ME);
                BEvent.gaEvent("homepage", "tabbar_click", tabs[TAB_ME].tag, null);
                BEvent.umEvent("tabbar_operation", BehaviorParams.create("operation", "click_me"));
                break;
        }
        return false;
    }

    /**
     * Depends on selectTab having created the shelf page and stored it in fragmentsByClass. It
     * then links that page and messageDispatcher in both directions.
     */
    private void initDefaultFragment() {
        selectTab(TAB_SHELF);
        shelfFragment = (BookShelfFragment) fragmentsByClass.get(BookShelfFragment.class);
        messageDispatcher.setShelfFragment(shelfFragment);
        shelfFragment.setDeleteCallback(messageDispatcher);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the tab index is saved; the pages themselves are found again by tag in
        // createFragment.
        outState.putInt("position", currentTab);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate has already shown the shelf, so a saved tab switches over from it. A
        // bundle without "position" falls back to the shelf.
        currentTab = savedInstanceState.getInt("position", TAB_SHELF);
        selectTab(currentTab);
    }

    /**
     * index must be 0, 1 or 2, since it indexes tabs. currentTab is updated before the page is
     * shown, and each tab passes its own code to LaunchRouter: shelf 0, store 1, me 4.
     */
    private void selectTab(int index) {
        currentTab = index;
        bottomNav.selectItem(index);
        BEvent.gaEvent("homepage", "tabbar", tabs[index].tag, null);
        switch (index) {
            case TAB_SHELF:
                LaunchRouter.setLaunchState(0);
                break;
            case TAB_STORE:
                LaunchRouter.setLaunchState(1);
                break;
            case TAB_ME:
                LaunchRouter.setLaunchState(4);
                break;
        }
        showFragment(tabs[index].fragmentClass);
    }

    private void showFragment(Class fragmentClass) {
        switchFragment(fragmentClass);
    }

    private void createFragment(Class fragmentClass) {
        try {
            // On failure nothing is put in the map and currentPage is left unchanged, so the next
            // switch to this tab tries to create it again. A page restored after re-creation is
            // reused.
            BaseFragment restored = (BaseFragment) getSupportFragmentManager().findFragmentByTag(fragmentClass.getSimpleName());
            // A new page is made by newInstance, so each tab's page class needs a public
            // no-argument constructor.
            BaseFragment frag = restored != null ? restored : (BaseFragment) fragmentClass.newInstance();
            frag.setAutoInit(false);
            fragmentsByClass.put(fragmentClass, frag);
            if (fragmentClass.equals(StoreFragment.class)) {
                frag.setStoreHost(BookStoreFragmentManager.getInstance().getStoreFragment());
            }
            if (restored != null) {
                homesupport.FragmentSwitcher.show(this, frag);
            } else {
                // The tag is the class's simple name, the same key findFragmentByTag looks up
                // above, so a re-created activity finds this page again.
                homesupport.FragmentSwitcher.add(this, frag, fragmentClass.getSimpleName());
            }
            currentPage = frag;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Shows the page of the chosen tab (creating it on first use) and hides the others.
    private void switchFragment(Class fragmentClass) {
        // All three tabs are visited in one pass. For example, switching from the shelf to a store
        // that was never opened hides the shelf, creates and adds the store, and skips me if it is
        // not in the map.
        for (TabInfo tab : tabs) {
            BaseFragment frag = fragmentsByClass.get(tab.fragmentClass);
            if (tab.fragmentClass.equals(fragmentClass)) {
                if (frag != null) {
                    homesupport.FragmentSwitcher.show(this, frag);
                    currentPage = frag;
                    frag.setTabVisible(true);
                } else {
                    createFragment(fragmentClass);
                }
            } else {
                if (frag != null) {
                    homesupport.FragmentSwitcher.hide(this, frag);
                    frag.setTabVisible(false);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While a message with what 3 is pending, back cancels it and the progress dialog, and
            // goes no further.
            if (mHandler.hasMessages(3)) {
                mHandler.removeMessages(3);
                cancelProgressDialog();
                return true;
            }
        }
        // The store manager gets every key first, whatever the tab; the shelf page gets keys only
        // while the shelf tab is current.
        if (BookStoreFragmentManager.getInstance().onKeyDown(keyCode, event)) {
            return true;
        }
        if (currentTab == TAB_SHELF && currentPage.onKeyDown(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Package-private so that ResetBackPressTask can zero it.
     */
    int backPressCount;
    private Runnable resetBackPressTask = new ResetBackPressTask(this);

    // A second back press within three seconds exits the app.
    private void handleBackPress() {
        // First press: the count becomes 1, a toast is shown and a reset is scheduled in 3000 ms.
        // A second press before then makes the count 2, cancels the reset, releases ExitGuard and
        // exits. If 3000 ms pass first, the count goes back to 0 and the next press counts as the
        // first again.
        backPressCount++;
        LOG.I("dev", backPressCount + "");
        if (backPressCount == 1) {
            APP.showToast(R.string.app_exist);
            mHandler.postDelayed(resetBackPressTask, 3000);
        } else {
            mHandler.removeCallbacks(resetBackPressTask);
            ExitGuard.getInstance().release();
            APP.exitApp();
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // 1111115 is the code that checkAdAndInit and onAdReady send to show the ad popup; 1000006
        // and 1000002 switch to the store and the shelf.
        switch (msg.what) {
            case 1111113:
                SessionManager.start(this);
                break;
            case 1111115:
                AdPopupHelper.show(this);
                break;
            case 1000006:
                selectTab(TAB_STORE);
                break;
            case 1000002:
                selectTab(TAB_SHELF);
                break;
            default:
                // If messageDispatcher does not consume the message, both the current page and the
                // store manager receive it.
                if (!messageDispatcher.handleMessage(msg)) {
                    if (currentPage != null) {
                        currentPage.handleMessage(msg);
                    }
                    BookStoreFragmentManager.getInstance().handleMessage(msg);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Receivers come off and the store manager singleton set up in onCreate is released.
        unregisterReceivers();
        BookStoreFragmentManager.getInstance().release();
    }

    private void reportUserSource() {
        String storedVersion = SPHelper.getInstance().getString("iReader_version_task_use", "");
        // The report of 9 is sent once per app version, tracked by its own key.
        if (!storedVersion.equals(Device.VERSION)) {
            ChannelManager.getInstance().report(String.valueOf(9));
            SPHelper.getInstance().setString("iReader_version_task_use", Device.VERSION);
        }
        // Reads the version checkFirstLaunch stored on the previous launch, so a false here means
        // the first launch after an update or install.
        boolean versionUnchanged = SPHelper.getInstance().getString("iReader_version", "").equals(Device.VERSION);
        int flags = SPHelperTemp.getInstance().getInt("oldUsrAndFirstShow", 0);
        // Only the low two bits of the stored flags are used. For a logged-in user after an update
        // with flags 0, the flags become 1 and "Y" is sent. On the next launch of that version,
        // flags 1 means bit 0 is set without bit 1, so the result depends on the "10oduf" config:
        // empty sends "Y", otherwise "N". The same version with flags 2 sends nothing.
        int mask = flags & 3;
        if (mask == 3) {
            MsgChannel.getInstance().send(getApplicationContext(), new MsgCallback(), "N");
        } else if (!versionUnchanged) {
            if (Account.getInstance().isLogin()) {
                SPHelperTemp.getInstance().setInt("oldUsrAndFirstShow", 1);
                MsgChannel.getInstance().send(getApplicationContext(), new MsgCallback(), "Y");
            } else {
                MsgChannel.getInstance().send(getApplicationContext(), new MsgCallback(), "N");
            }
        } else if (flags == 0) {
            MsgChannel.getInstance().send(getApplicationContext(), new MsgCallback(), "N");
        } else if (mask == 3) {
            MsgChannel.getInstance().send(getApplicationContext(), new MsgCallback(), "N");
        } else if ((flags & 1) != 1) {
        } else {
            String appVersionGif = ChannelManager.getInstance().getConfig("10oduf");
            if (!TextUtils.isEmpty(appVersionGif)) {
                MsgChannel.getInstance().send(getApplicationContext(), new MsgCallback(), "N");
            } else {
                MsgChannel.getInstance().send(getApplicationContext(), new MsgCallback(), "Y");
            }
        }
        // Runs on every path, including the ones that sent nothing.
        MsgChannel.getInstance().flush();
    }

    // Signed request for the server config, which carries the fid, language and area.
    private void requestConfig() {
        // A network type of -1 skips the request altogether.
        if (DeviceInfor.getNetType(APP.getAppContext()) == -1) {
            return;
        }
        ConfigRequest request = new ConfigRequest((code, result) -> onConfigResult(code, result));
        String timestamp = String.valueOf(System.currentTimeMillis());
        String clientId = URL.getClientHeader();
        Map<String, String> sortParams = new HashMap<>();
        sortParams.put("timestamp", timestamp);
        // The signed string is built only from the timestamp; the same timestamp also goes in
        // X-ZY-Timestamp, so the signed value travels with the request.
        String sign = Security.hash(Util.getSortedParamStr(sortParams));
        Map<String, String> headers = new HashMap<>();
        headers.put("X-ZY-Sign", sign);
        headers.put("X-ZY-Client", clientId);
        headers.put("X-ZY-Timestamp", timestamp);
        request.request(URL.toRequestUrl("https://api.bookapp.example/common/config"), headers);
    }

    /**
     * On an error the failure is logged and the diagnose cache is reported and cleared. A null or
     * empty result is logged and returns before that report. A parse error is logged and then
     * falls through to the report. Each logging call has its own try, so a failure there does not
     * stop the flow.
     */
    private void onConfigResult(int code, Object result) {
        switch (code) {
            case NetRequest.EVENT_ERROR:
                try {
                    BEvent.gaEvent("ActivityBookShelf", "loadFidError", "requestErr_" + Account.getInstance().getUserName(), null);
                } catch (Exception e) {
                }
                com.torbedor.iReader.networkDiagnose.DiagnoseReporter.report();
                com.torbedor.iReader.networkDiagnose.DiagnoseCache.clear();
                break;
            case NetRequest.EVENT_FINISH:
                if (result == null) {
                    try {
                        BEvent.gaEvent("ActivityBookShelf", "loadFidError", "resultNull_" + Account.getInstance().getUserName(), null);
                    } catch (Exception e) {
                    }
                    return;
                }
                String response = (String) result;
                if (TextUtils.isEmpty(response)) {
                    try {
                        BEvent.gaEvent("ActivityBookShelf", "loadFidError", "resultEmpty_" + Account.getInstance().getUserName(), null);
                    } catch (Exception e) {
                    }
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    // Only code "0" is acted on. If the body is missing, the method returns before
                    // the diagnose report; any other code goes straight to the report.
                    if ("0".equals(json.optString("code"))) {
                        JSONObject body = json.optJSONObject("body");
                        if (body == null) {
                            return;
                        }
                        String language = body.optString("language");
                        // optInt returns 0 when "fid" is missing, so only an explicit -1 blocks
                        // the save. The store refresh is posted whether or not anything was saved.
                        int fid = body.optInt("fid");
                        String area = body.optString("area", "");
                        // Saved only when the language is not blank.
                        if (fid != -1 && NameChecker.isValid(language)) {
                            FidStore.getInstance().save(String.valueOf(fid), language, area);
                        }
                        // Posted through mHandler, so the refresh runs on that handler's thread
                        // rather than in the request callback.
                        mHandler.post(() -> refreshStoreAfterFid());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    try {
                        BEvent.gaEvent("ActivityBookShelf", "loadFidError", "parseErr_" + Account.getInstance().getUserName(), null);
                    } catch (Exception e1) {
                    }
                }
                com.torbedor.iReader.networkDiagnose.DiagnoseReporter.report();
                com.torbedor.iReader.networkDiagnose.DiagnoseCache.clear();
                break;
        }
    }

    private void refreshStoreAfterFid() {
        sendStoreRefresh();
    }

    /**
     * Resets the message channel, then sends message 0 to the store page. If the store tab was
     * never opened, or its page has no handler, no message is sent.
     */
    private void sendStoreRefresh() {
        MsgChannel.getInstance().reset();
        BaseFragment frag = fragmentsByClass.get(tabs[TAB_STORE].fragmentClass);
        if (frag != null && frag.handler != null) {
            frag.handler.sendEmptyMessage(0);
        }
    }

    /**
     * When ad setup is already done the popup message goes out at once; otherwise setup runs on a
     * worker thread, and onAdReady sends the same message afterwards.
     */
    private void checkAdAndInit() {
        if (IreaderApplication.adInitDone) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(1111115);
            }
        } else {
            APP.runOnWorkThread(() -> onAdReady());
        }
    }

    /**
     * Runs on the worker thread; sendEmptyMessage passes control back to the handler's thread.
     */
    private void onAdReady() {
        AdInitializer.init();
        if (mHandler != null) {
            mHandler.sendEmptyMessage(1111115);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first result for request 16 opens the store and clears firstGotoStore; later ones
        // only flush StateReporter.
        if (requestCode == 16) {
            if (SPHelperTemp.getInstance().getBoolean("firstGotoStore", true)) {
                selectTab(TAB_STORE);
                SPHelperTemp.getInstance().setBoolean("firstGotoStore", false);
            }
            StateReporter.flush();
        } else if (requestCode == 8194 && data != null) {
            // For request 8194 the store opens only when the returned data carries isGoToBookStore
            // set to true.
            boolean goToBookStore = data.getBooleanExtra("isGoToBookStore", false);
            if (goToBookStore) {
                selectTab(TAB_STORE);
            }
        } else if (requestCode == 19 && shelfFragment != null) {
            // the shelf's book detail opened the local file browser on this screen
            shelfFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        onHandleMessage(msg);
    }

    @Override
    public boolean isShelfSelected() {
        return currentTab == TAB_SHELF;
    }

    @Override
    public boolean isStoreSelected() {
        return currentTab == TAB_STORE;
    }

    @Override
    public void switchToStore(boolean openOnIdle) {
        if (openOnIdle) {
            selectTab(TAB_STORE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
