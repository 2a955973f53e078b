/*
 * Drives the home bookshelf screen: it builds the shelf grid from the shelfitem table, opens books
 * by format (reader activities, a plugin activity, an office engine or the cartoon viewer) with an
 * optional cover animation, and runs folder pages, folder renaming and an edit mode with a
 * slide-up bottom bar. Shelf state is shared through two singletons: BookshelfBookManager holds
 * the selection and view mode, DBAdapter the rows, and refreshShelfView re-queries after each
 * change. A tap goes handleBookClick → canOpenBook (which sets selectedBook) → openBookChecked →
 * openBookByMode → openSelectedBook, and the request code used there picks the close animation in
 * onActivityResult. Mode changes pass through setEditState, which keeps editState and the
 * manager's mode equal.
 */
package app.mine;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.PullToRefresh.BookShelfPullLayout;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.LaunchRouter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.app.ui.NotifyHelper;
import com.torbedor.iReader.bookshelf.ui.BookCheckBox;
import com.torbedor.iReader.bookshelf.ui.BookDragView;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.bookshelf.ui.BookShelfAdapter;
import com.torbedor.iReader.bookshelf.ui.BookShelfFrameLayout;
import com.torbedor.iReader.bookshelf.ui.BookshelfBookManager;
import com.torbedor.iReader.bookshelf.ui.BookshelfDialogs;
import com.torbedor.iReader.bookshelf.ui.FolderAdapter;
import com.torbedor.iReader.bookshelf.ui.FolderNameTextWatcher;
import com.torbedor.iReader.bookshelf.ui.FolderPagerAdapter;
import com.torbedor.iReader.bookshelf.ui.FolderViewPager;
import com.torbedor.iReader.bookshelf.ui.BookItemClickListener;
import com.torbedor.iReader.bookshelf.ui.RatingHelper;
import com.torbedor.iReader.bookshelf.ui.ShelfTipHelper;
import com.torbedor.iReader.bookshelf.ui.ViewGridBookShelf;
import com.torbedor.iReader.bookshelf.ui.ViewGridFolder;
import com.torbedor.iReader.bookshelf.ui.bookDetail.BookDetailPagerAdapter;
import com.torbedor.iReader.bookshelf.ui.bookDetail.BookOrderComparator;
import com.torbedor.iReader.bookshelf.ui.bookDetail.PagerTextView;
import com.torbedor.iReader.cartoon.CartoonGridHelper;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.fileDownload.DownloadCenter;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadTask;
import com.torbedor.iReader.messageCenter.MessageCenter;
import com.torbedor.iReader.nativeBookStore.BookStoreMainActivity;
import com.torbedor.iReader.nativeBookStore.model.CommendBook;
import com.torbedor.iReader.nativeBookStore.model.InitialBooksBody;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginInstaller;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.fragment.ProxyFragmentActivity;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ConfirmDialog;
import com.torbedor.iReader.ui.extension.dialog.LoadingDialog;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.general.AnimationHelper;
import com.torbedor.iReader.widget.PopupDialog;
import com.torbedor.iReader.wifi.WindowWifiSend;
import com.torbedor.read.R;
import com.torbedor.read.ui.activity.SelectBook.SelectBookHelper;

import app.comment.BaseFragment;
import app.comment.BundleKeys;
import app.shelf.BookShelfView;
import app.shelf.BookShelfView.ModeListener;
import app.shelf.BookShelfView.ShelfMode;

import bookdata.BookFormat;
import book.BookInfo;
import book.BookItemHolder;
import bookdata.BookStatus;
import bookdata.ReadRecord;
import callback.DeleteCallback;
import download.DownloadManager;
import app.download.DownloadTask;
import format.FormatChecker;
import layout.LayoutInflaterHelper;
import officeengine.OfficeEngine;
import officesdk.OfficeConfig;
import shelfevent.DismissListener;
import shelfui.DragEventListener;
import shelfui.LongClickListener;
import shelfevent.NotifyListener;
import shelfevent.OnViewClickListener;
import sync.SyncManager;
import util.NameChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implements the BookShelfView callbacks that the shelf grid, the folder pages and the helper
 * listener classes call back into.
 */
public class BookShelfFragment extends BaseFragment implements BookShelfView {
    /**
     * Shared empty-string default for preference reads, notification titles and cleared text
     * fields.
     */
    public static final String EMPTY = "";
    TextView selectAllView;
    LinearLayout folderLayout;
    TextView folderNameView;
    EditText folderNameEdit;
    LinearLayout folderNameLayout;
    private ImageView folderNameIcon;
    /**
     * Bottom tab height in pixels, read once when the class loads; the edit bar slides by exactly
     * this distance in animateBottomBar.
     */
    private static final int BOTTOM_BAR_HEIGHT = APP.getResources()
            .getDimensionPixelOffset(R.dimen.home_tab_bottom_height);
    OpenBookView openBookView;
    /**
     * While true, updateDeleteButton leaves the edit bar's labels and colors as they are.
     */
    boolean bottomBarLocked;
    /**
     * Count shown in the delete label; setEditUiVisible(false) resets it to 1 for the book that
     * started edit mode, and updateDeleteButton clamps negatives to 0.
     */
    int selectedCount;
    boolean selectAllChecked;
    /**
     * Current shelf mode; written only by setEditState, which pushes the same value into
     * BookshelfBookManager so both agree.
     */
    ShelfMode editState = ShelfMode.Normal;
    BookShelfFrameLayout folderFrame;
    BookShelfPullLayout pullLayout;
    DragEventListener shelfHost;
    TextView shareView;
    TextView deleteView;
    TextView detailView;
    /**
     * Registered with the manager while edit mode is active and removed in finishEditMode; it
     * discards the count it receives.
     */
    private BookshelfBookManager.SelectCountListener selectCountListener = count -> ignoreInt(count);
    /**
     * Window point handed to OpenBookView as the spot the close animation returns to; closeFolder
     * also reuses it as the collapse point under time sort.
     */
    private Point firstPoint;
    /**
     * Cached top bar height added to firstPoint.y; openBookByMode fills it from resources only
     * while it is 0, openBookAnimated recomputes it on every call.
     */
    private int topOffset;
    private View emptyView;
    FolderViewPager folderPager;
    ArrayList<String> classNames;
    View searchIcon;
    TextView selectAllText;
    View finishView;
    private BookShelfAdapter shelfAdapter;
    ViewGridBookShelf gridShelf;
    /**
     * Book last passed to canOpenBook; openSelectedBook, onResume and closeFolder all read it
     * later, so it outlives the click that set it.
     */
    BookInfo selectedBook = null;
    private long lastClickTime;
    private DeleteCallback deleteCallback;
    /**
     * Read by the close animation in onActivityResult and finishBookAnimation; openSelectedBook
     * sets it to null before each launch.
     */
    private ReadRecord lastOpenRecord;
    /**
     * Guards openBookAnimated against overlapping animations and makes onKeyDown consume keys; set
     * when an open or close animation starts, cleared by clearBookAnimCache and by errors in
     * onActivityResult.
     */
    boolean animating = false;
    boolean reopening;
    private ViewGroup editBottomBar;
    private PopupDialog popupDialog;
    private FolderPagerAdapter folderAdapter;
    String currentClass;
    /**
     * Preference strings loaded lazily on the first book open and then kept for the fragment's
     * life.
     */
    private String sendBookIds;
    private String internalBookIds;
    /**
     * Folder name captured when renaming starts; confirmRename writes it back when the typed name
     * is blank.
     */
    private String originalClassName;
    private View.OnClickListener folderNameClick = this::onFolderNameClick;
    /**
     * These listener objects are created with the fragment and shared by the shelf grid and every
     * folder page.
     */
    BookItemClickListener bookItemClickListener = new ShelfItemClickListener(this);
    LongClickListener longClickListener = new ShelfLongPressListener(this);
    NotifyListener notifyListener = s -> reloadFolder(s);
    /**
     * Window for isRapidClick in milliseconds; a call passing any value other than -1 replaces it
     * for all later calls.
     */
    private long clickIntervalMs = 500;
    private LoadingDialog loadingDialog;
    private ViewGridBookShelf.DrawCompleteListener drawCompleteListener = new ClearDrawListener(this);
    private View.OnClickListener bottomBarClick = new ToolbarClickListener(this);
    private View.OnClickListener topBarClick = new SearchSelectClickListener(this);
    private View.OnClickListener selectAllClick = new SelectAllClickListener(this);
    TextWatcher folderNameWatcher = new FolderNameTextWatcher();
    private OnViewClickListener shadowClickListener = new ShelfClickListener(this);
    DismissListener dismissListener = new ShelfDragListener(this);
    private WindowWifiSend wifiSender = null;

    public BookShelfFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation; Android refuses to add a view that still
        // has a parent, so it is detached from its old container before being returned.
        if (rootView != null) {
            ViewParent p = rootView.getParent();
            if (p instanceof ViewGroup) {
                ((ViewGroup) p).removeView(rootView);
            }
            return rootView;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.home_shelf_layout_new, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initShelf();
    }

    private void initShelf() {
        // One-time setup keyed on gridShelf: the first call finds views and wires listeners, later
        // calls skip to the refresh steps below.
        if (gridShelf == null) {
            // Starting from an empty selection in Normal mode matches editState, whose initial
            // value is Normal.
            BookshelfBookManager.getInstance().clear();
            BookshelfBookManager.getInstance().setViewMode(ShelfMode.Normal);
            // The value read is the count before this visit, so with the RatingBookShelf flag set
            // the rating prompt appears from the third visit on (stored 2 → 2 > 1, then 3 is
            // stored).
            int historyCount = SPHelper.getInstance().getInt(CONSTANT.SHELF_VISIT_COUNT_KEY, 0);
            SPHelper.getInstance().setInt(CONSTANT.SHELF_VISIT_COUNT_KEY, historyCount + 1);
            if (historyCount > 1 && SPHelper.getInstance().getBoolean("RatingBookShelf", false)) {
                RatingHelper.show(RatingHelper.RatingScene.BOOK_SHELF);
            }

            if (getActivity() != null) {
                openBookView = (OpenBookView) getActivity().findViewById(R.id.open_book_view);
            }
            // The status spacer takes the height IMenu reports so the shelf head sits below it.
            final View topStatusView = findView(R.id.v_top_status_bar_view);
            LinearLayout.LayoutParams statusLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, IMenu.getIMenuHeadHei());
            topStatusView.setLayoutParams(statusLayoutParams);
            gridShelf = (ViewGridBookShelf) findView(R.id.bookShelf_GridShelf_ID);
            gridShelf.setShelfView(this);
            if (APP.isInMultiWindow()) {
                gridShelf.setOnBookItemClickListener(bookItemClickListener);
                gridShelf.setILongClickListener(longClickListener);
            }
            gridShelf.setIdrawCompleteListener(drawCompleteListener);
            selectAllText = (TextView) findView(R.id.tv_select_all);
            finishView = findView(R.id.tv_finish);
            searchIcon = findView(R.id.bookshelf_head_search_icon);
            finishView.setOnClickListener(topBarClick);
            selectAllText.setOnClickListener(topBarClick);
            searchIcon.setOnClickListener(topBarClick);

            // The pull layout wraps the grid; it starts disabled and onPullBeanChanged switches it
            // on when a holder with a nonzero count arrives.
            pullLayout = (BookShelfPullLayout) findView(R.id.bookshelf_pull_layout);
            pullLayout.setRefreshView(gridShelf);
            pullLayout.setOnRefreshListener(new PullLayoutListener(this));

            View shelfHead = findView(R.id.bookShelf_head_ID);
            // consumeTouch returns true, so touches on the header are swallowed instead of
            // reaching views beneath it.
            shelfHead.setOnTouchListener(BookShelfFragment::consumeTouch);
            pullLayout.setPullToRefreshEnabled(false);
            registerForContextMenu(gridShelf);

            // The idle handler runs once the main looper has no pending work; clearMessageCenter
            // returns false, which removes the handler after that single run.
            MessageQueue mq = Looper.myQueue();
            mq.addIdleHandler(() -> clearMessageCenter());

            gridShelf.setOnBookItemClickListener(bookItemClickListener);
            gridShelf.setILongClickListener(longClickListener);
        }

        // Everything from here runs on every call, whether or not the one-time setup above ran.
        gridShelf.setDrawingCacheEnabled(true);
        DBAdapter.getInstance().open();

        refreshShelfView();

        // An open folder's page is reloaded, and the folder closes if its class has no books left.
        if (folderFrame != null && folderFrame.getVisibility() == View.VISIBLE) {
            loadFolderBooks(currentClass, true);
        }
        // A sync is started through SyncManager after the local shelf has been re-queried.
        SyncManager.getInstance().sync();
    }

    private static boolean clearMessageCenter() {
        MessageCenter.getInstance().clear();
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page-end analytics are sent only while the fragment is not hidden, pairing with the
        // page-start call in onResume.
        if (!isHidden()) {
            BEvent.umOnPageEnd(getPageName());
        }
        // The grid's drawing cache stays off while paused; onResume turns it back on.
        disableDrawingCache();
    }

    /**
     * Entry point for a tap: placeholder items are ignored, canOpenBook records the book as
     * selectedBook and filters out books that cannot open, and the rest open without animation.
     */
    void handleBookClick(BookInfo bookItem) {
        if (isImportPlaceholder(bookItem)) {
            return;
        }
        if (canOpenBook(bookItem)) {
            openBookChecked(bookItem, null, OpenMode.NONE);
        }
    }

    /**
     * Posts to the main thread so the dialog can be requested from any thread.
     */
    void postMissingBookDialog(final BookInfo book) {
        APP.postToMainThread(() -> showNoIreaderDeleteDialog(book));
    }

    private void showNoIreaderDeleteDialog(BookInfo book) {
        // The dialog is built on the app's current activity, so nothing is shown when there is
        // none.
        if (APP.getCurrActivity() == null) {
            return;
        }
        final ConfirmDialog confirmDialog = new ConfirmDialog(APP.getCurrActivity());
        confirmDialog.setCancelable(false);
        confirmDialog.setOnKeyListener((dialogInterface, keyCode, event) ->
                dismissOnBack(confirmDialog, dialogInterface, keyCode, event));
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setOnCloseCallback(() -> dismissIfShowing(confirmDialog));
        confirmDialog.setTitle(R.string.dict_dlg_restmind_title);
        // One flag per button label, cancel false and delete true; the click listener casts the
        // object it receives to Boolean and deletes only on true.
        final Boolean[] checked = {false, true};
        TextView dialogTitle = confirmDialog.getTitleView();
        if (null != dialogTitle) {
            dialogTitle.setPadding(0, 0, 0, 0);
        }
        confirmDialog.setMessage(APP.getString(R.string.bookshelf_no_ireaderbook_delete_content));
        int fontColor = APP.getResources().getColor(R.color.color_font_default_title_dialog);
        int btnFontColor = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
        int bgColor = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
        confirmDialog.setButtons(new String[]{
                APP.getString(R.string.btn_cancel),
                APP.getString(R.string.bookshelf_no_ireaderbook_delete),},
                checked, fontColor, btnFontColor, bgColor);
        confirmDialog.setOnButtonClickListener((v, resId, position, o) ->
                onDeleteConfirmed(book, confirmDialog, v, resId, position, o));
        confirmDialog.show();
    }

    /**
     * Consumes Back only when it actually closes a showing dialog; any other key returns false and
     * passes on.
     */
    private static boolean dismissOnBack(ConfirmDialog dialog,
            DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && dialog.isShowing()) {
            dialog.dismiss();
            return true;
        }
        return false;
    }

    private static void dismissIfShowing(ConfirmDialog dialog) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Deletion needs both a true button flag and a registered deleteCallback; the dialog is
     * dismissed either way.
     */
    private void onDeleteConfirmed(BookInfo book, ConfirmDialog dialog, View v,
            CharSequence resId, int position, Object o) {
        if (((Boolean) o).booleanValue() && deleteCallback != null) {
            deleteCallback.deleteBook(book);
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A null book does nothing. Formats 9 and 10 that still have a temp file at getBookTempPath
     * get a repair prompt whose answer chooses repair or a normal open; every other book goes
     * straight to openBookByMode.
     */
    void openBookChecked(BookInfo book, final View bookImageView, final OpenMode openMode) {
        if (book == null) {
            return;
        }
        if ((book.format == 9 || book.format == 10)
                && FILE.isExist(PATH.getBookTempPath(book.filePath))) {
            APP.showEventDialogWithTypeArg(APP.getString(R.string.title_fix_lastopen),
                    APP.getString(R.string.tips_lastopen_fail), R.array.alert_btn_fix_openfail,
                    (resid, checked, position, msg) ->
                            onFixOpenFailed(book, bookImageView, openMode, resid, checked, position, msg),
                    null);
        } else {
            openBookByMode(book, bookImageView, openMode);
        }
    }

    /**
     * Only resid 1 is handled. A true flag starts repair: with getNetState at -1 only a toast
     * appears; otherwise the cache file and book file are deleted and, for a database row with a
     * positive book id, chapter 1 is downloaded back to the book's path. A false flag opens the
     * book as if no prompt had appeared.
     */
    private void onFixOpenFailed(BookInfo book, View bookImageView, OpenMode openMode, int resid, Object checked, Object position, int msg) {
        if (resid == 1) {
            if (((Boolean) checked).booleanValue()) {
                if (Device.getNetState() == -1) {
                    APP.showToast(R.string.tips_cannot_fix_net_invalid);
                    return;
                }

                FILE.delete(PATH.getBookCacheFile(book.filePath));
                FILE.delete(book.filePath);
                BookItem queryBook = DBAdapter.getInstance().queryBook(book.filePath);
                if (queryBook != null && queryBook.mBookID > 0) {
                    // The repair source is chapter 1 of the stored book id: its temp download URL
                    // turned into a request URL, and its local chapter path.
                    String bookLocalPath = PATH.getChapPath(queryBook.mBookID, 1);
                    String bookDownloadUrl = Util.getBookChapTmpDownloadURL(queryBook.mBookID, 1);
                    bookDownloadUrl = URL.toRequestUrl(bookDownloadUrl);

                    final DownloadTask task = new DownloadTask(bookDownloadUrl, book.filePath, bookLocalPath, queryBook.mBookID, 1);
                    // Cancelling the repair finishes the task; RepairCallback receives this
                    // callback together with the task and the book.
                    APP.CancelCallback cb = o -> cancelFixDownload(task, o);
                    task.setListener(new RepairCallback(this, cb, task, book));
                    task.start();
                } else {
                    APP.showToast(R.string.tips_cannot_fix);
                }
            } else {
                openBookByMode(book, bookImageView, openMode);
            }
        }
    }

    private static void cancelFixDownload(DownloadTask task, Object o) {
        task.finish();
    }

    /**
     * NONE opens without the cover animation but still sets the close point: x is the first
     * visible cell's left via getBookLeft, y the grid top plus GRID_TOP_OFFSET, GRID_PADDING_TOP
     * and topOffset. With no children x stays 0. Animation hands off to openBookAnimated; any
     * other mode does nothing.
     */
    void openBookByMode(BookInfo book, View bookImageView, OpenMode openMode) {
        switch (openMode) {
            case NONE:
                firstPoint = new Point();
                if (gridShelf != null && gridShelf.getChildCount() > 0) {
                    BookImageView firstBook = (BookImageView) gridShelf.getChildAt(0);
                    firstPoint.x = getBookLeft(firstBook);
                }
                // topOffset is loaded from resources only while it is 0, so a value set by
                // openBookAnimated is reused here.
                topOffset = topOffset == 0
                        ? (int) APP.getResources().getDimension(R.dimen.default_public_top_hei) : topOffset;
                if (gridShelf != null) {
                    firstPoint.y = gridShelf.getTop() + BookImageView.GRID_TOP_OFFSET
                            + BookImageView.GRID_PADDING_TOP + topOffset;
                }
                openBookView.setFirstPoint(firstPoint);
                openSelectedBook(false);
                break;
            case Animation:
                openBookAnimated(book, bookImageView);
                break;
            default:
                break;
        }
    }

    /**
     * With animations off in the config, message 203 is sent, which handleMessage turns into
     * openSelectedBook(true), the click-open path.
     */
    void openBookAnimated(BookInfo book, View bookImageView) {
        if (!ConfigMgr.getInstance().getGeneralConfig().animationEnabled) {
            handler.sendEmptyMessage(203);
            return;
        }
        // A second open while an animation runs is dropped until clearBookAnimCache or
        // onActivityResult clears the flag.
        if (animating) {
            return;
        }
        BookImageView image = (BookImageView) bookImageView;
        final int[] posi = Util.determinPosition(image);
        int imageTop = posi[1];
        // From API 19 the bar height MENU_HEAD_HEI is added to window positions, the same shift
        // used in openFolderView and closeFolder.
        if (Build.VERSION.SDK_INT >= 19) {
            imageTop += IMenu.MENU_HEAD_HEI;
        }
        // Under time sort the close point is the first cell's position with a freshly computed top
        // offset; otherwise it is the tapped book's own position.
        if (BookSHUtil.isTimeSort()) {
            firstPoint = new Point();
            if (gridShelf != null && gridShelf.getChildCount() > 0) {
                BookImageView firstBook = (BookImageView) gridShelf.getChildAt(0);
                firstPoint.x = getBookLeft(firstBook);
            }
            topOffset = (int) APP.getResources().getDimension(R.dimen.default_public_top_hei);
            if (Build.VERSION.SDK_INT >= 19) {
                topOffset += IMenu.MENU_HEAD_HEI;
            }
            firstPoint.y = gridShelf.getTop() + BookImageView.GRID_TOP_OFFSET
                    + BookImageView.GRID_PADDING_TOP + topOffset;
            openBookView.setFirstPoint(firstPoint);
        } else {
            firstPoint = new Point();
            firstPoint.x = posi[0];
            firstPoint.y = imageTop;
            openBookView.setFirstPoint(firstPoint);
        }
        // The start point is always the tapped cell's position whichever close point was chosen;
        // ExitAnimationListener takes over when the open animation ends.
        animating = true;
        openBookView.startOpenAnimation(new ExitAnimationListener(this), image.getBookCoverDrawable(),
                posi[0], imageTop, book.openStyle);
    }

    /**
     * Launches the reader for selectedBook. isClickOpen picks request code 4 (true) or 6 (false),
     * which onActivityResult uses to choose the close animation. Cartoons, office formats and a
     * failed plugin load return early; the other paths start an activity with FilePath and
     * readProgress extras and schedule a scroll reset.
     */
    @Override
    public void openSelectedBook(boolean isClickOpen) {
        final FragmentActivity a = getActivity();
        if (a == null) {
            return;
        }
        if (selectedBook == null) {
            return;
        }

        // recordRecentBook runs before any launch, so the launch state and recent id are written
        // even if the open fails below.
        recordRecentBook(selectedBook);
        lastOpenRecord = null;

        // Analytics only; any exception here is printed and the open goes on.
        try {
            if (sendBookIds == null) {
                sendBookIds = SPHelperTemp.getInstance().getString("file_send_books", EMPTY);
            }

            if (selectedBook != null && selectedBook.bookId > 0) {
                if (sendBookIds.contains(String.valueOf(selectedBook.bookId))) {
                    BEvent.gaEvent("ActivityBookShelf", "open_gbook",
                            String.valueOf(selectedBook.bookId), null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int requestCode = isClickOpen ? 4 : 6;

        // Cartoons open through CartoonGridHelper with the box read from cartoonPath and return
        // before the intent path, so no FilePath extras are set for them.
        if (CartoonGridHelper.isCartoon(selectedBook.cartoonId)) {
            int[] box = CartoonGridHelper.getCartoonPosition(selectedBook.cartoonPath);
            CartoonGridHelper.open(selectedBook.bookId, box[0], box[1], requestCode, this);

            HashMap<String, String> param = new HashMap<String, String>();
            param.put("", String.valueOf(selectedBook.bookId));
            BEvent.event("bkCartoon", param);

            postScrollReset();

            BEvent.gaEvent("", "", String.valueOf(selectedBook.bookId), null);

            return;
        }

        Intent intent;
        AccountHelper.getInstance().setLastAccount(Account.getInstance().getUserName());
        String openType = EMPTY;
        // Cases fall through: 3 joins 4 for the HTML browser activity, and 14 through 22 all end
        // in the office branch, which returns without startActivityForResult.
        switch (selectedBook.format) {
            case 3:
                openType = EMPTY;
            case 4:
                String htmlType = openType.equals("unknow") ? "html" : openType;
                intent = new Intent(a, Activity_BookBrowser_HTML.class);
                BEvent.gaEvent("", "", htmlType, null);
                break;
            // Format 12 uses the pluginwebdiff_pdf plugin: its latest version is loaded, the
            // activity class is resolved through the application class loader and wrapped in a
            // ProxyFragmentActivity intent.
            case 12:
                try {
                    PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");

                    ClassLoader cLLoader = IreaderApplication.getInstance().getClassLoader();
                    Class<?> clazz = cLLoader
                            .loadClass("com.torbedor.iReader.PDF2.ui.ActivityPDF2");
                    intent = ProxyFragmentActivity.newIntent(a, "pluginwebdiff_pdf", clazz.getName());
                } catch (Throwable e) {
                    e.printStackTrace();
                    CrashHandler.throwNativeCrash(e);
                    if (openBookView != null) {
                        this.finishBookAnimation();
                    }
                    String pluginName = FileDownloadConfig.getPluginFileName("pluginwebdiff_pdf");
                    FileDownloadTask task = DownloadCenter.getInstance().getTask(pluginName);
                    if (task != null) {
                        AbsPlugin plugin = PluginFactory.createPlugin(task.pluginName);
                        PluginInstaller installer = PluginInstaller.getInstance();
                        installer.unInstall(plugin, task);
                    }
                    APP.showToast(R.string.tip_openbook_fail_nosupport);
                    return;
                }
                BEvent.gaEvent("", "", null, null);
                break;
            case 14:
                openType = EMPTY;
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                if (openType.equals("unknow")) {
                    openType = EMPTY;
                }
            case 22:
                if (openType.equals("unknow")) {
                    openType = EMPTY;
                }
                // Files that FormatChecker rejects get a toast instead of the office engine; the
                // analytics event is sent in both cases.
                if (!FormatChecker.isSupported(selectedBook.filePath)) {
                    APP.showToast(R.string.tip_openbook_fail);
                } else {
                    OfficeEngine.open(a, OfficeConfig.getSdkPath(), selectedBook.filePath);
                }
                BEvent.gaEvent("", "", openType, null);
                return;
            default:

                // Every remaining format opens the text browser activity; the format checks below
                // only choose which analytics call is made.
                intent = new Intent(getActivity(), Activity_BookBrowser_TXT.class);

                if (selectedBook.format == 8
                        || selectedBook.format == 9
                        || selectedBook.format == 10) {
                    BEvent.gaEvent("", "", String.valueOf(selectedBook.bookId), null);
                } else if (selectedBook.format == 5) {
                    BEvent.gaEvent("", "", String.valueOf(selectedBook.bookId), null);
                } else if (selectedBook.format == 1) {
                    BEvent.gaEvent("", "", String.valueOf(selectedBook.bookId), null);
                } else if (selectedBook.format == 25) {
                    BEvent.gaEvent("", "", String.valueOf(selectedBook.bookId), null);
                } else {
                    BEvent.gaEvent("", "", String.valueOf(selectedBook.bookId), null);
                }
                break;
        }

        intent.putExtra("FilePath", selectedBook.filePath);
        intent.putExtra("readProgress", selectedBook.readProgress);
        // The request code comes back in onActivityResult; the transition below uses no enter
        // animation and anim_book_read_out as the exit.
        startActivityForResult(intent, requestCode);
        Util.overridePendingTransition(a, 0, R.anim.anim_book_read_out);

        // The delayed scroll reset is queued after the activity starts, returning the shelf and
        // folder to their first item.
        postScrollReset();

        try {
            if (internalBookIds == null) {
                internalBookIds = SPHelperTemp.getInstance().getString("file_internal_books", EMPTY);
            }

            if (selectedBook != null && selectedBook.bookId > 0) {
                if (internalBookIds.contains(String.valueOf(selectedBook.bookId))) {
                    BEvent.gaEvent("ActivityBookShelf", "manage_sbook_click",
                            String.valueOf(selectedBook.bookId), null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDeleteCallback(DeleteCallback deleteCallback) {
        this.deleteCallback = deleteCallback;
    }

    /**
     * Launch state 2 is set for every format except 12, and the book's row id is stored under
     * shake_sort_rencent_book; failures are printed and swallowed so the open continues.
     */
    private void recordRecentBook(BookInfo book) {
        try {
            if (book != null && book.format != 12) {
                LaunchRouter.setLaunchState(2);
            }
            if (book != null) {
                SPHelperTemp.getInstance().setLong("shake_sort_rencent_book", book.id);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void postScrollReset() {
        handler.postDelayed(() -> scrollToTop(), 50);
    }

    /**
     * Runs 50 ms after postScrollReset; the shelf grid scrolls to position 0 only under time sort,
     * while an open folder page always does.
     */
    private void scrollToTop() {
        if (BookSHUtil.isTimeSort()) {
            gridShelf.setSelection(0);
        }

        ViewGridFolder folderGrid = getCurrentFolder();
        if (folderGrid != null) {
            folderGrid.setSelection(0);
        }
    }

    /**
     * Window-side x of a shelf cell: grid left plus the cell's left inside the grid plus
     * GRID_LEFT_OFFSET.
     */
    private int getBookLeft(BookImageView bookView) {
        return gridShelf.getLeft() + bookView.getLeft() + BookImageView.GRID_LEFT_OFFSET;
    }

    /**
     * Side effect first: selectedBook becomes bookItem. Returns true only when none of the checks
     * fires, including for null. A nonzero status.state cancels the path's download and refreshes
     * the cell; a missing file that is not a cartoon shows the damaged dialog when bookId is
     * nonzero, else the delete dialog; an office format without plugin_office installed shows a
     * tip. Each of these returns false.
     */
    boolean canOpenBook(final BookInfo bookItem) {
        selectedBook = bookItem;
        if (selectedBook != null && selectedBook.status.state != 0) {
            DownloadManager.getInstance().cancel(selectedBook.filePath);
            selectBookByPath(selectedBook.filePath, false);
            return false;
        } else if (selectedBook != null && !new File(selectedBook.filePath).exists()
                && !CartoonGridHelper.isCartoon(selectedBook.cartoonId)) {
            if (selectedBook.bookId != 0) {
                showDamagedDialog(selectedBook.bookName, selectedBook.bookId);
            } else {
                postMissingBookDialog(selectedBook);
            }
            return false;
        } else if (selectedBook != null && BookFormat.isOffice(selectedBook.format) && !PluginFactory
                .createPlugin("plugin_office").isInstall(0, false)) {
            AbsPlugin plugin = PluginFactory.createPlugin("plugin_office");
            if (plugin != null && !plugin.isInstall(0, false)) {
                ShelfTipHelper.show();
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * The second button opens BookStoreMainActivity with type 1 and a bundle holding the book id
     * as text and the cleaned book name.
     */
    private void showDamagedDialog(final String bookName, final int bookID) {
        final Activity a = getActivity();
        if (a == null)
            return;

        final ConfirmDialog confirmDialog = new ConfirmDialog(a);
        confirmDialog.setCancelable(false);
        confirmDialog.setOnKeyListener((dialogInterface, keyCode, event) ->
                dismissOnBack(confirmDialog, dialogInterface, keyCode, event));
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setOnCloseCallback(() -> dismissIfShowing(confirmDialog));
        confirmDialog.setTitle(R.string.dict_dlg_restmind_title);
        final Boolean[] checked = {false, true};
        TextView dialogTitle = confirmDialog.getTitleView();
        if (null != dialogTitle) {
            dialogTitle.setPadding(0, 0, 0, 0);
        }
        confirmDialog.setMessage(APP.getString(R.string.book_damaged_delete_download_content));
        int fontColor = APP.getResources().getColor(R.color.color_font_default_title_dialog);
        int btnFontColor = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
        int bgColor = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
        confirmDialog.setButtons(new String[]{
                APP.getString(R.string.btn_cancel),
                APP.getString(R.string.book_damaged_delete_download)
        }, checked, fontColor, btnFontColor, bgColor);
        confirmDialog.setOnButtonClickListener((v, resId, position, o) ->
                onDamagedConfirmed(confirmDialog, a, bookID, bookName, v, resId, position, o));
        confirmDialog.show();
    }

    private void onDamagedConfirmed(ConfirmDialog dialog, Activity a, int bookID, String bookName, View v, CharSequence resId, int position, Object o) {
        if (((Boolean) o).booleanValue()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Intent intent = new Intent(a, BookStoreMainActivity.class);
            intent.putExtra("type", 1);
            Bundle bundle = new Bundle();
            bundle.putString(BundleKeys.ID, String.valueOf(bookID));
            bundle.putString(BundleKeys.NAME, Util.getClearBookName(bookName));
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        } else if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Finds the visible cell showing filePath, refreshes its status from the adapter and, when
     * checked is true, ticks its box; null or empty paths return at once. Each grid scans its
     * visible children only: first 10, last 14 gives indexes 0 to 4, five children, stopping at
     * the first match.
     */
    @Override
    public void selectBookByPath(String filePath, boolean checked) {
        if (filePath == null || filePath.equals(EMPTY)) {
            return;
        }
        if (gridShelf != null && gridShelf.isShown()) {
            int first = gridShelf.getFirstVisiblePosition();
            int last = gridShelf.getLastVisiblePosition();
            for (int i = 0; i <= last - first; i++) {
                BookImageView cView = (BookImageView) gridShelf.getChildAt(i);
                if (selectMatchingBook(cView, filePath, checked)) {
                    break;
                }
            }
        }
        // The open folder's current page is searched as well, so a book can be matched in both
        // grids.
        if (folderFrame != null && folderFrame.isShown()) {
            ViewGridFolder folderGrid = getCurrentFolder();
            if (folderGrid != null) {
                int first = folderGrid.getFirstVisiblePosition();
                int last = folderGrid.getLastVisiblePosition();
                for (int i = 0; i <= last - first; i++) {
                    BookImageView cView = (BookImageView) folderGrid.getChildAt(i);
                    if (selectMatchingBook(cView, filePath, checked)) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * The shelf is re-queried only once its adapter exists; an open folder page redraws from its
     * current cursor.
     */
    @Override
    public void refreshData() {
        if (shelfAdapter != null) {
            refreshShelfView();
        }

        if (isFolderOpen()) {
            FolderAdapter folderAdapter = getFolderAdapter();
            if (folderAdapter != null) {
                folderAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Mode transitions: Normal ends edit mode; Eidt_Drag enters drag from Edit_Normal or starts a
     * drag from Normal with bookImageView selected, and does nothing from Eidt_Drag; Edit_Normal
     * enters or returns to edit mode and does nothing if already there.
     */
    @Override
    public void enterMode(final ShelfMode viewMode, BookImageView bookImageView,
            final ModeListener listener) {
        if (viewMode == ShelfMode.Normal) {
            exitEditMode(listener);
        } else if (viewMode == ShelfMode.Eidt_Drag) {
            if (editState == ShelfMode.Edit_Normal) {
                enterDragMode();
            } else if (editState == ShelfMode.Normal) {
                startDragFrom(bookImageView);
            }
        } else if (viewMode == ShelfMode.Edit_Normal) {
            enterEditMode(bookImageView);
        }
    }

    /**
     * A showing dialog only gets its new message; otherwise a fresh one is built. A null listener
     * is replaced by a no-op so a listener from an earlier call does not stay attached.
     */
    @Override
    public void showLoadingDialog(String msg, DialogInterface.OnDismissListener cancelListener) {

        if (getActivity() == null)
            return;

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setMessage(msg);
        } else {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setMessage(msg);
            loadingDialog.setCanceledOnTouchOutside(false);

            loadingDialog.show();
        }
        DialogInterface.OnDismissListener listener = cancelListener;
        if (listener == null) {
            listener = BookShelfFragment::ignoreDialog;
        }
        loadingDialog.setOnDismissListener(listener);
    }

    /**
     * The field is nulled even when the dialog was not showing, so the next showLoadingDialog
     * builds a fresh one.
     */
    @Override
    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;

    }

    /**
     * Message 203 opens selectedBook as a click-open, 3004 shows the recommendation popup when it
     * holds books, and MSG_DOWNLOAD_FINISHED announces the file by name (unless the data bundle
     * sets notShowToast) and refreshes. Every other message, and a blank path, is ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 203) {
            openSelectedBook(true);
            return;
        }
        if (msg.what == 3004) {
            if (popupDialog != null && popupDialog.hasPendingBooks()) {
                popupDialog.show();
            }
            return;
        }
        if (msg.what != DownloadManager.MSG_DOWNLOAD_FINISHED) {
            return;
        }
        String path = (String) msg.obj;
        if (NameChecker.isBlank(path)) {
            return;
        }
        boolean showDialog = true;
        if (msg.getData() != null) {
            showDialog = !msg.getData().getBoolean("notShowToast");
        }
        if (showDialog) {
            APP.showToast(FILE.getNameNoPostfix(path) + APP.getString(R.string.download_complete));

            NotifyHelper.show(EMPTY,
                    FILE.getNameNoPostfix(path) + APP.getString(R.string.download_complete)
            );
        }
        refreshData();
    }

    /**
     * Single-book cells check holder 0; folder cells check at most their first 4 holders (7
     * holders → 4 checked).
     */
    private boolean selectMatchingBook(BookImageView cView, String matchPath, boolean checked) {
        if (cView != null) {
            if (!cView.isFolderView) {
                return selectBookAt(cView, matchPath, checked, 0);
            } else {
                int cnt = cView.getChildHolderCount() > 4 ? 4 : cView.getChildHolderCount();
                for (int j = 0; j < cnt; j++) {
                    if (selectBookAt(cView, matchPath, checked, j)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Copies progress and state from the adapter's status provider into the cell's BookInfo, then
     * ticks the box when checked. If the holder index has no checkbox, the one at index 10 is
     * tried. The cell is redrawn on every match, even with checked false.
     */
    private boolean selectBookAt(BookImageView cView, String matchPath, boolean checked, int index) {
        BookInfo bookItem = cView.getBookAt(index);
        if (bookItem != null) {
            if (bookItem.filePath.equals(matchPath)) {
                BookStatus localStatus = shelfAdapter.getStatusProvider().getStatus(bookItem.filePath);
                bookItem.status.progress = localStatus.progress;
                bookItem.status.state = localStatus.state;
                BookCheckBox checkBox = cView.getCheckBox(index);
                if (checkBox == null) {
                    checkBox = cView.getCheckBox(10);
                }
                if (checkBox != null && checked) {
                    checkBox.setCheckedState(true);
                }
                cView.postInvalidate();
                return true;
            }
        }
        return false;
    }

    /**
     * The analytics event is sent on every call, for real books too; only a book whose path is
     * Net_Book_Path counts as the placeholder.
     */
    boolean isImportPlaceholder(BookInfo bookItem) {
        BEvent.gaEvent("ActivityBookShelf", "button_press", "import_book", null);
        return bookItem != null && bookItem.filePath != null && bookItem.filePath
                .equals("Net_Book_Path");
    }

    /**
     * Opens the folder pager on folderClassName, or on the first class when it is null. The class
     * list is re-queried on each call and given to a new or existing FolderPagerAdapter; the shelf
     * grid's drag position and state are reset before that.
     */
    public void openFolderClass(String folderClassName) {
        setShelfHost(gridShelf);
        gridShelf.dragPosition = -1;
        gridShelf.resetShelfState();

        classNames = DBAdapter.getInstance().queryShelfItemAllClass();
        int startIndex = 0;
        // A null name requires at least one class in the table, since get(0) is used.
        if (folderClassName == null) {
            currentClass = classNames.get(0);
        } else {
            currentClass = folderClassName;
            startIndex = classNames.indexOf(currentClass);
        }
        folderNameView.setText(currentClass);
        folderPager = (FolderViewPager) folderFrame.findViewById(R.id.folder_view_pager);
        folderPager.setShelfView(this);
        if (folderAdapter == null) {
            FragmentActivity act = getActivity();
            if (act != null) {
                folderAdapter = new FolderPagerAdapter(act, classNames, this);
            }
        } else {
            folderAdapter.setClassNames(classNames);
        }
        folderPager.setAdapter(folderAdapter);
        // setupFolder runs here only for index 0; the page-change listener is added after
        // setCurrentItem, so that initial move does not reach it.
        if (startIndex == 0) {
            setupFolder();
        }
        folderPager.setCurrentItem(startIndex);
        folderPager.clearOnPageChangeListeners();
        folderPager.addOnPageChangeListener(new PageChangeListener(this));
    }

    /**
     * Binds the fragment's listeners to whichever folder page is current and adopts that page's
     * class as currentClass; in Edit_Normal the page's adapter redraws so selection marks show.
     * The select-all label is refreshed afterwards.
     */
    final void setupFolder() {
        ViewGridFolder curFolderGrid = getCurrentFolder();
        if (curFolderGrid != null) {
            currentClass = curFolderGrid.getClassName();
            curFolderGrid.setiNotifyListener(notifyListener);
            curFolderGrid.setIDismissFolderListener(dismissListener);
            curFolderGrid.setmILongClickListener(longClickListener);
            curFolderGrid.setOnBookItemClickListener(bookItemClickListener);
            curFolderGrid.setShelfView(this);
            if (BookshelfBookManager.getInstance().getViewMode() == ShelfMode.Edit_Normal) {
                FolderAdapter adapter = (FolderAdapter) curFolderGrid.getAdapter();
                adapter.notifyDataSetChanged();
            }
        }
        refreshSelectAll();
    }

    /**
     * The folder's select-all button shows only in the two edit modes; its label reads cancel when
     * the page's adapter reports everything selected, select-all otherwise, with a matching
     * content description.
     */
    final void refreshSelectAll() {
        if (selectAllView == null) return;
        if (editState == ShelfMode.Edit_Normal || editState == ShelfMode.Eidt_Drag) {
            selectAllView.setVisibility(View.VISIBLE);

            FolderAdapter adapter = getFolderAdapter();
            if (adapter != null) {
                if (adapter.isAllSelected()) {
                    selectAllView.setText(APP.getString(R.string.btn_cancel));
                    Util.setContentDesc(selectAllView, "deselect_all_button");
                } else {
                    selectAllView.setText(APP.getString(R.string.public_select_all));
                    Util.setContentDesc(selectAllView, "select_all_button");
                }
            }
        } else {
            selectAllView.setVisibility(View.GONE);
        }
    }

    final FolderAdapter getFolderAdapter() {
        ViewGridFolder curFolderGrid = getCurrentFolder();
        if (curFolderGrid != null) {
            return (FolderAdapter) curFolderGrid.getAdapter();
        }
        return null;
    }

    private void reloadFolder(String newClass) {
        loadFolderBooks(newClass, false);
    }

    /**
     * Nothing is queried when no folder page is current. With recheckEmpty, a null or empty cursor
     * is closed and the folder collapses; without it the cursor, empty or not, is handed to the
     * adapter through resetCursor.
     */
    private void loadFolderBooks(String className, boolean recheckEmpty) {
        FolderAdapter adapter = getFolderAdapter();
        if (adapter != null) {
            Cursor cursor = DBAdapter.getInstance().queryShelfItemBooks(className, null, null);
            if (recheckEmpty && (cursor == null || cursor.getCount() == 0)) {
                Util.close(cursor);
                closeFolder(null, null);
            } else {
                adapter.resetCursor(cursor);
            }
        }
    }

    /**
     * Needs both arguments: the row's shelf type becomes 4 in the database, the grid adds the
     * dragged book, and the drag view is marked dropped. Rows of type 4 are left out by the shelf
     * queries in reloadShelfCursor and closeFolder.
     */
    void dropBookOnGrid(BookInfo bookItem, BookDragView dragView) {
        if (bookItem != null && dragView != null) {
            DBAdapter.getInstance().updateShelfType(bookItem.id, 4);
            gridShelf.addDraggedBook(bookItem, dragView);
            dragView.dropped = true;
        }
    }

    /**
     * Deletes the book's folder if it became empty (also passing the book id when it is the only
     * book in the database), re-queries the shelf and waits for the next pre-draw, where
     * FirstDrawListener gets the observer and the one-book flag.
     */
    void removeBook(BookInfo bookItem) {
        if (bookItem != null) {
            boolean oneBook = DBAdapter.getInstance().queryBookCount() == 1;
            if (oneBook) {
                DBAdapter.getInstance().deleteFolderIfIsEmpty(bookItem.className, bookItem.id);
            } else {
                DBAdapter.getInstance().deleteFolderIfIsEmpty(bookItem.className);
            }

            refreshShelfView();
            ViewTreeObserver observer = gridShelf.getViewTreeObserver();
            observer.addOnPreDrawListener(new FirstDrawListener(this, observer, oneBook));
        }
    }

    /**
     * Pages are looked up by a view id equal to the current item index; returns null before any
     * folder has been opened.
     */
    private ViewGridFolder getCurrentFolder() {
        if (folderPager != null) {
            return (ViewGridFolder) folderPager.findViewById(folderPager.getCurrentItem());
        }
        return null;
    }

    /**
     * Sets Eidt_Drag; exitEditModeAsync with visualDrag true refreshes the shelf when the finish
     * button is hidden and otherwise posts a call that returns at once, so the edit header stays.
     */
    private void enterDragMode() {
        setEditState(ShelfMode.Eidt_Drag);
        exitEditModeAsync(null, true);
    }

    /**
     * Collapses any open folder, then ends edit mode, through a main-thread post when the finish
     * button is showing.
     */
    private void exitEditMode(ModeListener animationListener) {
        closeFolder(null, null);
        exitEditModeAsync(animationListener, false);
    }

    /**
     * A drag started from Normal selects only the touched single-book cell and shows the edit
     * header, but no bottom bar.
     */
    private void startDragFrom(BookImageView bookImageView) {
        if (bookImageView == null)
            return;

        setEditState(ShelfMode.Eidt_Drag);
        selectFirstBook(bookImageView);
        updateEditUi();
    }

    /**
     * From Normal a cell is required: its book becomes the first selection, the edit header
     * appears and the bottom bar slides in. From Eidt_Drag the selection is kept and only the bar
     * comes back.
     */
    private void enterEditMode(BookImageView bookImageView) {
        if (editState == ShelfMode.Normal) {
            if (bookImageView == null)
                return;
            setEditState(ShelfMode.Edit_Normal);
            selectFirstBook(bookImageView);
            updateEditUi();
            showEditBottomBar();
        } else if (editState == ShelfMode.Eidt_Drag) {
            setEditState(ShelfMode.Edit_Normal);
            showEditBottomBar();
        }
    }

    /**
     * Folder cells are never selected here; a single-book cell adds its holder-0 book to the
     * manager.
     */
    private void selectFirstBook(BookImageView bookImageView) {
        if (bookImageView == null || bookImageView.isFolderView)
            return;
        BookInfo book = bookImageView.getBookAt(0);
        if (book != null) {
            BookshelfBookManager.getInstance().addBook(book);
        }
    }

    /**
     * The count listener is registered before the header switches, then the folder page and shelf
     * redraw in the new mode.
     */
    private void updateEditUi() {
        BookshelfBookManager.getInstance().addListener(selectCountListener);

        setEditUiVisible(false);
        refreshFolderUi();
        refreshShelfView();
    }

    private void refreshFolderUi() {
        ViewGridFolder folderGrid = getCurrentFolder();
        if (folderGrid != null && folderGrid.isShown()) {
            refreshSelectAll();
            reloadFolder(folderGrid.getClassName());
        }
    }

    /**
     * Shows the folder frame and animates it out of the folder cell's window position, shifted by
     * MENU_HEAD_HEI from API 19; the panel height is refreshed first in case the display changed.
     */
    void openFolderView(BookImageView bookImageView) {
        folderFrame.setVisibility(View.VISIBLE);
        int[] posi = Util.determinPosition(bookImageView);
        int folderTop = posi[1];
        if (Build.VERSION.SDK_INT >= 19) {
            folderTop += IMenu.MENU_HEAD_HEI;
        }
        updateFolderHeight();
        folderFrame.animateFolder(true, posi[0], folderTop, new FolderAnimationListener(this));
        refreshSelectAll();
    }

    /**
     * The first call inflates the bar, wires its three buttons to bottomBarClick and adds it to
     * the activity window at the bottom with full display width and bottom-tab height, so it lives
     * outside the fragment's layout. Later calls only make it visible and slide it in when hidden.
     * Without an activity or a ViewGroup root, the first call does nothing.
     */
    private void showEditBottomBar() {
        if (editBottomBar == null) {
            if (getActivity() != null && rootView instanceof ViewGroup) {
                LinearLayout bottomLayout = (LinearLayout) LayoutInflaterHelper.getInflater()
                        .inflate(R.layout.bookshelf_bottom_linearlayout, (ViewGroup) rootView, false);
                editBottomBar = (ViewGroup) bottomLayout.findViewById(R.id.ll_book_shelf_edit_bottom_bar);
                deleteView = (TextView) editBottomBar.findViewById(R.id.tv_delete);
                shareView = (TextView) editBottomBar.findViewById(R.id.tv_share);
                detailView = (TextView) editBottomBar.findViewById(R.id.tv_see_detail);
                deleteView.setOnClickListener(bottomBarClick);
                shareView.setOnClickListener(bottomBarClick);
                detailView.setOnClickListener(bottomBarClick);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DeviceInfor.DisplayWidth(),
                        APP.getResources().getDimensionPixelOffset(R.dimen.home_tab_bottom_height),
                        Gravity.BOTTOM);
                getActivity().getWindow().addContentView(bottomLayout, layoutParams);

                animateBottomBar(true);
                updateDeleteButton();
            }
        } else {
            if (editBottomBar.getVisibility() != View.VISIBLE) {
                editBottomBar.setVisibility(View.VISIBLE);

                animateBottomBar(true);
            }
        }
    }

    /**
     * Slides the bar on translationY over 200 ms: BOTTOM_BAR_HEIGHT to 0 to show, 0 to
     * BOTTOM_BAR_HEIGHT to hide.
     */
    void animateBottomBar(boolean show) {
        if (editBottomBar == null)
            return;

        ObjectAnimator animator = null;
        if (show) {
            animator = ObjectAnimator.ofFloat(editBottomBar, "translationY",
                    new float[]{BOTTOM_BAR_HEIGHT, 0});
        } else {
            animator = ObjectAnimator.ofFloat(editBottomBar, "translationY",
                    new float[]{0, BOTTOM_BAR_HEIGHT});
        }

        animator.setDuration(200);
        animator.start();
    }

    /**
     * Blocked while a folder popup is open. The title is saved as originalClassName and copied
     * into the editor; the title hides and the editor layout grows horizontally from 0 over 200
     * ms.
     */
    private void enterFolderRename() {
        if (isBusy()) {
            return;
        }

        originalClassName = folderNameView.getText().toString();
        folderNameEdit.setText(originalClassName);

        selectAllView.setVisibility(View.GONE);
        folderNameView.setVisibility(View.INVISIBLE);
        folderNameLayout.setVisibility(View.VISIBLE);
        AnimationHelper.scaleView(folderNameLayout, 0.0f, 1.0f, 1.0f, 1.0f, 200L, true,
                new FolderRenameAnimationListener(this));
    }

    /**
     * With the finish button showing, the exit is posted to the main thread and completed there
     * unless visualDrag; otherwise only the shelf is re-queried.
     */
    void exitEditModeAsync(final ModeListener animationListener, final boolean visualDrag) {
        if (finishView != null && finishView.isShown()) {
            APP.postToMainThread(() -> onExitAnimated(visualDrag, animationListener));
        } else {
            refreshShelfView();
        }
    }

    private void onExitAnimated(boolean visualDrag, ModeListener animationListener) {
        if (visualDrag) {
            return;
        }
        finishEditMode(animationListener);
    }

    /**
     * Closes an open folder: leaves rename mode, drops any dragged book onto the shelf, then
     * animates down to a target. The target defaults to (0, 0); under time sort, when the title
     * equals selectedBook's class, firstPoint is used; when the title differs from the frame's
     * folderClassName, the folder's own cell is looked up instead. A hidden frame does nothing.
     */
    void closeFolder(BookInfo bookItem, BookDragView dragView) {
        if (folderFrame != null && folderFrame.getVisibility() == View.VISIBLE) {
            exitRenameMode();
            dropBookOnGrid(bookItem, dragView);
            int dropLeft;
            int dropTop;
            if (BookSHUtil.isTimeSort() && firstPoint != null
                    && folderNameView != null && selectedBook != null
                    && !TextUtils.isEmpty(folderNameView.getText()) && folderNameView.getText()
                    .equals(selectedBook.className)) {
                dropLeft = firstPoint.x;
                dropTop = firstPoint.y;
            } else {
                dropLeft = 0;
                dropTop = 0;
            }
            if (folderNameView != null && !TextUtils.isEmpty(folderNameView.getText())
                    && !folderNameView.getText().equals(folderFrame.folderClassName)) {
                // This is the same query the shelf adapter uses, so the row index equals the
                // adapter position and, minus the first visible position, the child index (row 12,
                // first visible 9 → child 3). Errors keep the earlier target; the cursor is always
                // closed.
                Cursor shelfCursor = DBAdapter.getInstance().execRawQuery(
                        "select * from shelfitem where shelfItemType <> 3 and shelfItemType <> 4 order by shelfItemOrder");
                int index = 0;
                try {
                    // find the folder's cell on the shelf so the folder closes into it
                    while (shelfCursor.moveToNext()) {
                        int nType = shelfCursor
                                .getInt(shelfCursor.getColumnIndex("shelfItemType"));
                        String folderClass = shelfCursor
                                .getString(shelfCursor.getColumnIndex("shelfItemClass"));
                        if (nType == 2 && folderNameView.getText().equals(folderClass)) {
                            int[] posi = Util.determinPosition((BookImageView) gridShelf.getChildAt(index - gridShelf.getFirstVisiblePosition()));
                            dropLeft = posi[0];
                            dropTop = posi[1];
                            if (Build.VERSION.SDK_INT >= 19) {
                                dropTop += IMenu.MENU_HEAD_HEI;
                            }
                            break;
                        }
                        index++;
                    }
                } catch (Exception e) {
                } finally {
                    Util.close(shelfCursor);
                }
            }
            folderFrame.animateFolder(false, dropLeft, dropTop, new ItemAnimationListener(this, bookItem));
        }
    }

    /**
     * Runs only while the editor is showing: detaches the folder title click and the text watcher,
     * then shrinks the editor over 200 ms, with KeyboardHideListener called at the end.
     */
    final void exitRenameMode() {
        if (folderNameLayout != null && folderNameLayout.getVisibility() == View.VISIBLE) {
            folderLayout.setOnClickListener(null);
            folderNameEdit.removeTextChangedListener(folderNameWatcher);
            folderNameLayout.setVisibility(View.INVISIBLE);
            AnimationHelper.scaleView(folderNameLayout, 1.0f, 0.0f, 1.0f, 1.0f, 200L, false,
                    new KeyboardHideListener(this));
        }
    }

    /**
     * Tears edit mode down in order: count listener removed, bar slid out and hidden after 216 ms
     * (just past the 200 ms slide), mode set to Normal, selection cleared, header restored, shelf
     * and open folder reloaded, then animationListener told.
     */
    private void finishEditMode(ModeListener animationListener) {
        BookshelfBookManager.getInstance().removeListener(selectCountListener);

        if (editBottomBar != null) {
            animateBottomBar(false);
            APP.getCurrHandler().postDelayed(() -> hideEditBottomBar(), 216);
        }

        setEditState(ShelfMode.Normal);
        BookshelfBookManager.getInstance().clear();

        setEditUiVisible(true);
        refreshShelfView();
        reloadFolderIfOpen();

        if (animationListener != null) {
            animationListener.onModeExit();
        }
    }

    private void hideEditBottomBar() {
        editBottomBar.setVisibility(View.GONE);
    }

    private void setEditState(ShelfMode mode) {
        editState = mode;
        BookshelfBookManager.getInstance().setViewMode(editState);
    }

    /**
     * The folder overlay and its rename listeners are built on first use only; then the pager
     * opens on the cell's folder class and the frame animates out of the cell.
     */
    void openFolder(final BookImageView bookImageView) {
        if (bookImageView == null) {
            return;
        }
        if (folderFrame == null) {
            initFolderView();
            bindFolderListeners();
        }
        openFolderClass(bookImageView.getFolderName());

        openFolderView(bookImageView);
    }

    /**
     * The clear icon empties the editor; losing focus saves the name; Go, Done or an unspecified
     * IME action confirms it.
     */
    private void bindFolderListeners() {
        folderNameIcon.setOnClickListener(v -> clearFolderName(v));
        folderNameEdit.setOnFocusChangeListener((v, hasFocus) -> onRenameFocusChanged(v, hasFocus));
        folderNameEdit.setOnEditorActionListener((v, actionId, event) ->
                onRenameEditorAction(v, actionId, event));
    }

    private void clearFolderName(View view) {
        folderNameEdit.setText(EMPTY);
    }

    /**
     * Focus loss while the editor shows hides the keyboard and saves, but leaves rename mode open.
     */
    private void onRenameFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus && folderNameLayout != null && folderNameLayout.isShown()) {
            UiUtil.hideVirtualKeyboard(getActivity(), folderNameEdit);
            saveFolderName();
            refreshShelfView();
        }
    }

    /**
     * Always returns true, so every editor action is consumed, including those that do not
     * confirm.
     */
    private boolean onRenameEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
            confirmRename();
        }
        return true;
    }

    /**
     * A blank entry is reset to originalClassName first, so the save that follows sees the
     * original title instead of a blank one.
     */
    final void confirmRename() {
        String newClass = folderNameEdit.getText().toString();
        if (TextUtils.isEmpty(newClass) || TextUtils.isEmpty(newClass.trim())) {
            folderNameEdit.setText(originalClassName);
        }

        exitRenameMode();
        saveFolderName();
        if (editState == ShelfMode.Edit_Normal || editState == ShelfMode.Eidt_Drag) {
            selectAllView.setVisibility(View.VISIBLE);
        }
        refreshShelfView();
    }

    /**
     * Blank names get a toast, an unchanged name is ignored and reserved or taken names stop here.
     * Otherwise the in-memory class list at currentClass's index, the title, both database tables,
     * currentClass and the current page's class are updated, then that page reloads without the
     * empty check.
     */
    private void saveFolderName() {
        String newClass = folderNameEdit.getText().toString();
        if (TextUtils.isEmpty(newClass) || TextUtils.isEmpty(newClass.trim())) {
            APP.showToast(APP.getString(R.string.bksh_folder_name_cant_null));
            return;
        }
        if (newClass.equals(currentClass)) {
            return;
        }
        if (isDuplicateClassName(newClass)) {
            return;
        }
        int pos = classNames.indexOf(currentClass);
        classNames.set(pos, newClass);
        folderNameView.setText(newClass);
        DBAdapter.getInstance().updateShelfClassByClass(currentClass, newClass);
        DBAdapter.getInstance().updateClass(currentClass, newClass);
        currentClass = newClass;

        ViewGridFolder folderGrid = getCurrentFolder();
        if (folderGrid != null) {
            folderGrid.setClassName(newClass);
        }

        reloadFolder(currentClass);
    }

    /**
     * A name counts as taken if it is a system class, the localized no-category label or any
     * existing classification; each case shows the same toast.
     */
    private boolean isDuplicateClassName(String className) {
        String without = APP.getString(R.string.bookshelf__general__without_category);
        if (DBAdapter.isSystemClassName(className) || className.equals(without)) {
            APP.showToast(APP.getString(R.string.bookshelf__general__file_name_exist));
            return true;
        }

        LinkedList<String> classNames = DBAdapter.getInstance().queryAllClassify();
        for (int i = 0; i < classNames.size(); i++) {
            if (className.equals(classNames.get(i))) {
                APP.showToast(APP.getString(R.string.bookshelf__general__file_name_exist));
                return true;
            }
        }
        return false;
    }

    /**
     * Re-queries the shelf and toggles the empty view; any exception is printed and logged so
     * callers never see it.
     */
    @Override
    public void refreshShelfView() {
        try {
            reloadShelfCursor();
            updateEmptyView();
        } catch (Exception e) {
            e.printStackTrace();
            LOG.I("LOG", " book shelf changeCursor Exception");
        }
    }

    private void reloadFolderIfOpen() {
        if (folderFrame != null && folderFrame.getVisibility() == View.VISIBLE) {
            loadFolderBooks(currentClass, true);
        }
    }

    /**
     * A ViewStub can inflate only once, so its view is cached in emptyView and later calls just
     * toggle visibility. The grid becomes INVISIBLE, not GONE, while the shelf is empty.
     */
    private void updateEmptyView() {
        if (shelfAdapter.isShelfEmpty()) {
            if (emptyView == null) {
                emptyView = ((ViewStub) findView(R.id.bookshelf_empty)).inflate();
                emptyView.findViewById(R.id.btn_to_store).setOnClickListener(BookShelfFragment::onInviteClick);
            }
            emptyView.setVisibility(View.VISIBLE);
            gridShelf.setVisibility(View.INVISIBLE);
        } else {
            if (emptyView != null)
                emptyView.setVisibility(View.GONE);
            if (!gridShelf.isShown()) {
                gridShelf.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Logs the click, then sends app message 1000006.
     */
    private static void onInviteClick(View v) {
        BEvent.gaEvent("ActivityBookShelf", "invite", "invite_click", null);
        APP.sendEmptyMessage(1000006);
    }

    /**
     * Rows of shelf types 3 and 4 are left out and the rest ordered by shelfItemOrder. The first
     * call builds the adapter with deleteCallback as it stands then, attaches it and points the
     * grid's notify listener back at refreshShelfView; later calls swap the cursor.
     */
    private void reloadShelfCursor() {
        Cursor cursor = DBAdapter.getInstance().execRawQuery(
                "select * from shelfitem where shelfItemType <> 3 and shelfItemType <> 4 order by shelfItemOrder");
        if (shelfAdapter == null) {
            shelfAdapter = new BookShelfAdapter(APP.getAppContext(), cursor, deleteCallback);
            gridShelf.setAdapter(shelfAdapter);
            APP.attachScrollListener(gridShelf);

            gridShelf.setiNotifyListener(this::refreshShelfView);
        } else {
            shelfAdapter.resetCursor(cursor);
        }
    }

    /**
     * Builds the folder overlay once and inserts it into the activity's content view at child
     * index 1, full size, below the top bar height plus MENU_HEAD_HEI. The panel is bottom-aligned
     * at 80 % of display height (2000 px → 1600 px), which updateFolderHeight maintains.
     */
    private void initFolderView() {
        if (getActivity() == null) {
            return;
        }
        View folderView = View.inflate(getActivity(), R.layout.bookshelf_folder_layout, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = getActivity().getResources()
                .getDimensionPixelOffset(R.dimen.default_public_top_hei) + IMenu.MENU_HEAD_HEI;
        // under the edit bar, which stays usable over an open folder
        ((ViewGroup) getActivity().findViewById(android.R.id.content)).addView(folderView, 1, params);
        selectAllView = (TextView) folderView.findViewById(R.id.tv_folder_select_all);
        selectAllView.setOnClickListener(selectAllClick);
        folderNameView = (TextView) folderView.findViewById(R.id.tv_folder_name);
        folderNameView.setOnClickListener(folderNameClick);
        folderNameEdit = (EditText) folderView.findViewById(R.id.etv_folder_name);
        folderNameLayout = (LinearLayout) folderView.findViewById(R.id.ll_folder_name);
        folderNameIcon = (ImageView) folderView.findViewById(R.id.iv_folder_name);
        folderFrame = (BookShelfFrameLayout) folderView.findViewById(R.id.bookshelf_folder);
        folderFrame.setmIClickShadowAreaListener(shadowClickListener);
        folderLayout = (LinearLayout) folderView.findViewById(R.id.bookshelf_folder_ll);
        int maxHeight = (int) (DeviceInfor.DisplayHeight(APP.getAppContext()) * 0.8f);
        FrameLayout.LayoutParams folderParams = new FrameLayout.LayoutParams(DeviceInfor.DisplayWidth(), maxHeight,
                Gravity.BOTTOM);

        folderLayout.setLayoutParams(folderParams);
    }

    /**
     * The detail pages of the shelf's books in shelf order, opened at the book with row id id;
     * a tap on a page's location line (which opens the book's folder) closes them.
     */
    void showBookDetail(long id) {
        FragmentActivity a = getActivity();
        if (a == null) {
            return;
        }
        ArrayList<BookInfo> books = new ArrayList<>();
        // Rows of types 1 and 3 are loaded one by one with their holders; ids with no book are
        // skipped, then BookOrderComparator sets the page order.
        Cursor cursor = DBAdapter.getInstance().execRawQuery(
                "select shelfItemId from shelfitem where shelfItemType = 1 or shelfItemType = 3");
        try {
            while (cursor.moveToNext()) {
                BookInfo book = DBAdapter.getInstance().queryBookWithHolder(cursor.getLong(0));
                if (book != null) {
                    books.add(book);
                }
            }
        } finally {
            Util.close(cursor);
        }
        Collections.sort(books, new BookOrderComparator());
        View view = View.inflate(a, R.layout.bookshelf_book_detail, null);
        PagerTextView pagerText = (PagerTextView) view.findViewById(R.id.book_detail_pager_text);
        ViewPager pager = (ViewPager) view.findViewById(R.id.book_detail_pager);
        // Each page click dismisses this full-screen dialog.
        Dialog dialog = new Dialog(a, android.R.style.Theme_Light_NoTitleBar);
        BookDetailPagerAdapter adapter = new BookDetailPagerAdapter(a, books);
        adapter.setPageClickListener(dialog::dismiss);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pagerText.setPagerText(new String[]{String.valueOf(position + 1), String.valueOf(books.size())});
                pagerText.invalidate();
            }
        });
        // The start page is the last index whose row id equals id, or 0 when none does; the
        // counter is one-based, so index 2 of 5 books reads 3 and 5.
        int start = 0;
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).id == id) {
                start = i;
            }
        }
        pagerText.setPagerText(new String[]{String.valueOf(start + 1), String.valueOf(books.size())});
        pager.setCurrentItem(start);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Without a close animation the cover cache is cleared and the view hidden at once; otherwise
     * BookAnimListener receives the end of the close animation, which runs from lastOpenRecord at
     * the pull layout's current offset.
     */
    private void finishBookAnimation() {
        if (!openBookView.hasCloseAnimation()) {
            clearBookAnimCache();
            openBookView.setVisibility(View.GONE);
        } else {
            openBookView.startCloseAnimation(new BookAnimListener(this), lastOpenRecord,
                    pullLayout.getCurrentOffset());
        }
    }

    /**
     * Clearing animating here re-enables openBookAnimated and normal key handling.
     */
    final void clearBookAnimCache() {
        LOG.I("bookAnim", "onAnimationEnd, before clearCache");
        animating = false;
        openBookView.clearCache();
        LOG.I("bookAnim", "onAnimationEnd, after clearCache");
    }

    /**
     * Selection changes go to the shared manager first, then to the delete label when the bar
     * exists.
     */
    final void addBookToSelection(BookInfo book) {
        BookshelfBookManager.getInstance().addBook(book);
        refreshEditBottomBar();
    }

    void removeBookFromSelection(Long bookId) {
        BookshelfBookManager.getInstance().removeBook(bookId);
        refreshEditBottomBar();
    }

    /**
     * Returns true when this call comes within clickIntervalMs of the previous one. Every call
     * stamps lastClickTime, so a steady run of quick taps keeps being rejected: with 500 ms, calls
     * at 0, 300 and 700 ms give false, true, true. Pass -1 to keep the current interval.
     */
    public boolean isRapidClick(long duration) {
        if (duration != -1) {
            clickIntervalMs = duration;
        }

        if ((System.currentTimeMillis() - this.lastClickTime) < clickIntervalMs) {
            this.lastClickTime = System.currentTimeMillis();
            return true;
        }
        this.lastClickTime = System.currentTimeMillis();
        return false;
    }

    final void disableDrawingCache() {
        if (gridShelf != null) {
            gridShelf.setDrawingCacheEnabled(false);
        }
    }

    /**
     * true restores the Normal header: finish and select-all hidden, select-all reset to
     * unchecked, search shown, delete label refreshed. false shows the edit header, sets
     * selectedCount to 1 for the first selected book and shows the delete button.
     */
    void setEditUiVisible(boolean visible) {
        if (visible) {
            if (editBottomBar != null) {
                updateDeleteButton();
            }

            finishView.setVisibility(View.GONE);

            selectAllChecked = false;
            selectAllText.setText(APP.getString(R.string.public_select_all));
            selectAllText.setVisibility(View.GONE);
            showSearchIcon();
        } else {
            selectedCount = 1;

            if (editBottomBar != null) {
                deleteView.setVisibility(View.VISIBLE);
            }
            refreshEditBottomBar();
            finishView.setVisibility(View.VISIBLE);
            selectAllText.setVisibility(View.VISIBLE);
            hideSearchIcon();
        }
    }

    private void refreshEditBottomBar() {
        if (editBottomBar == null)
            return;
        updateDeleteButton();
    }

    /**
     * True only when the manager holds exactly one entry and that book has a positive bookId; a
     * null entry or a bookId of 0 or less gives false.
     */
    private boolean hasSingleOpenableSelection() {
        LinkedHashMap<Long, BookInfo> booksById = BookshelfBookManager.getInstance()
                .copyBooksById();
        if (booksById.size() != 1) {
            return false;
        }

        for (Map.Entry<Long, BookInfo> entry : booksById.entrySet()) {
            if (entry.getValue() != null && entry.getValue().bookId > 0) {
                continue;
            }
            return false;
        }
        return true;
    }

    private void hideSearchIcon() {
        searchIcon.setVisibility(View.GONE);
    }

    private void showSearchIcon() {
        searchIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isFolderOpen() {
        // isShown also requires every ancestor of the frame to be visible.
        return folderFrame != null && folderFrame.isShown();
    }

    /**
     * Busy means the current folder page has its popup showing; enterFolderRename refuses to start
     * while it is.
     */
    @Override
    public boolean isBusy() {
        ViewGridFolder curFolderGrid = getCurrentFolder();
        return curFolderGrid != null
                && curFolderGrid.popupView != null && curFolderGrid.popupView.isShown();
    }

    @Override
    public boolean isFolderNameEditing() {
        return folderNameLayout != null && folderNameLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Checks the shelf grid's popup first, then the current folder page's.
     */
    public boolean hasOpenPopup() {
        if (gridShelf != null && gridShelf.popupView != null && gridShelf.popupView.isShown()) {
            return true;
        }
        ViewGridFolder curFolderGrid = getCurrentFolder();
        return curFolderGrid != null && curFolderGrid.popupView != null
                && curFolderGrid.popupView.isShown();
    }

    private void onFolderNameClick(View view) {
        enterFolderRename();
    }

    public void setShelfHost(DragEventListener host) {
        shelfHost = host;
    }

    /**
     * All three labels start grey. With selectedCount above 0, delete turns red and gets the count
     * appended (3 → label plus (3)); with exactly 1, share and detail take the theme color. A
     * locked or missing bar is left alone.
     */
    final void updateDeleteButton() {
        if (editBottomBar == null || bottomBarLocked)
            return;
        if (selectedCount < 0) {
            selectedCount = 0;
        }
        deleteView.setTextColor(APP.getColor(R.color.color_bbbbbb));
        shareView.setTextColor(APP.getColor(R.color.color_bbbbbb));
        detailView.setTextColor(APP.getColor(R.color.color_bbbbbb));
        String deleteText = APP.getString(R.string.local_item_delete);
        if (selectedCount > 0) {
            deleteText += "(" + selectedCount + ")";
            deleteView.setTextColor(APP.getColor(R.color.color_E8554D));
            if (selectedCount == 1) {
                shareView.setTextColor(APP.getColor(R.color.app_theme_color));
                detailView.setTextColor(APP.getColor(R.color.app_theme_color));
            }
        }
        deleteView.setText(deleteText);
    }

    /**
     * Logs the toggle with sourceId when idType is 1 and bookId otherwise, switches the cell
     * between Selected and Edit, replays its animation, then adds or removes the cell's holder-0
     * book by row id.
     */
    void applySelectState(BookImageView cView, BookInfo book, boolean selected) {
        HashMap<String, String> param = new HashMap<String, String>();
        if (book.idType == 1) {
            param.put("", String.valueOf(book.sourceId));
        } else {
            param.put("", String.valueOf(book.bookId));
        }
        param.put("", String.valueOf(selected ? 1 : 0));
        BEvent.event("", param);
        cView.setmImageStatus(selected ? BookImageView.ImageStatus.Selected : BookImageView.ImageStatus.Edit);
        cView.animateBy(0f, 1.0f, 0f, 1.0f, 255f, 255f, null);
        if (selected) {
            addBookToSelection(cView.getBookAt(0));
        } else {
            removeBookFromSelection(Long.valueOf(cView.getBookAt(0).id));
        }
    }

    @Override
    public void sendWifiBooks(String json) {
        if (wifiSender != null) {
            wifiSender.send(json);
        }
    }

    /**
     * A holder with count 0 turns pull-to-refresh off. Otherwise it is on, and refreshing starts
     * by itself only at the scroll top, in Normal mode and with a count of exactly 2; the holder
     * becomes the layout's active bean either way.
     */
    @Override
    public void onPullBeanChanged(BookItemHolder pullBean) {
        int count = pullBean.getCount();
        if (count == 0) {
            pullLayout.setPullToRefreshEnabled(false);
        } else {
            pullLayout.setPullToRefreshEnabled(true);
            boolean atScrollTop = !gridShelf.canScrollVertically(-1);
            boolean shelfMode = editState == ShelfMode.Normal;
            if (atScrollTop && shelfMode && pullBean.getCount() == 2) {
                pullLayout.setRefreshing(true);
            }
            pullLayout.setActiveBean(pullBean);
        }

    }

    /**
     * The answer comes back to onDeleteConfirmResult together with the clearSelection flag.
     */
    void showDeleteConfirm(Activity activity, boolean clearSelection) {
        BookshelfDialogs.getInstance().showDeleteDialog(activity, R.array.alert_btn_d,
                APP.getString(R.string.local_item_delete), EMPTY,
                (resId, checked, position, msg) ->
                        onDeleteConfirmResult(clearSelection, resId, checked, position, msg), true);
    }

    /**
     * Acts only on resId 1 with a true flag: deletes the selection when clearSelection, reading
     * position as the delete-files flag, and shows a one-time tip guarded by the FirstDeleteBook
     * preference.
     */
    private void onDeleteConfirmResult(boolean clearSelection, int resId, Object checked, Object position, int msg) {
        if (resId == 1 && ((Boolean) checked).booleanValue()) {
            if (clearSelection) {
                deleteSelected(((Boolean) position).booleanValue());
            }
            if (SPHelper.getInstance().getBoolean("FirstDeleteBook", true)) {
                SPHelper.getInstance().setBoolean("FirstDeleteBook", false);
                APP.showToast(R.string.delete_first_book_tip);
            }
        }
    }

    /**
     * Deleting files needs the SD card; without it a toast is shown and nothing is deleted.
     * Keeping files skips the check.
     */
    private void deleteSelected(boolean deleteFiles) {
        if (!SDCARD.isAvailable() && deleteFiles) {
            APP.showToast(APP.getString(R.string.tip_sdcard_file_not_can));
            return;
        }

        deleteCallback.deleteAll(deleteFiles);
    }

    /**
     * Under time sort an open folder is rebuilt through openFolderClass(null), which reopens it on
     * the first class.
     */
    private void refreshFolderIfTimeSort() {
        if (BookSHUtil.isTimeSort() && folderFrame != null
                && folderFrame.getVisibility() == View.VISIBLE) {
            openFolderClass(null);
        }
    }

    /**
     * Handles openSelectedBook's request codes. Launch state returns to 0 and a visible cover view
     * is hidden first. Code 4 plays the close animation when animations are on or the record is
     * valid; code 6 needs both and then closes any open folder; code 19 rebuilds the folder under
     * time sort. Any exception only clears animating.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            LaunchRouter.setLaunchState(0);
            if (openBookView.getVisibility() == View.VISIBLE) {
                openBookView.clearAnimation();
                openBookView.setVisibility(View.INVISIBLE);
            }
            switch (requestCode) {
                case 4:
                    if (openBookView != null) {
                        if (ConfigMgr.getInstance().getGeneralConfig().animationEnabled
                                || (lastOpenRecord != null && lastOpenRecord.isValid)) {
                            animating = true;
                            openBookView.startCloseAnimation(new ClearBusyAnimationListener(this),
                                    lastOpenRecord, pullLayout.getCurrentOffset());
                        } else {
                            animating = false;
                        }
                    }
                    break;
                case 6:
                    if (ConfigMgr.getInstance().getGeneralConfig().animationEnabled && lastOpenRecord != null
                            && lastOpenRecord.isValid) {
                        animating = true;
                        openBookView.startCloseAnimation(new ResetBusyAnimationListener(this),
                                lastOpenRecord, pullLayout.getCurrentOffset());

                        closeFolder(null, null);
                    }
                    break;
                case 19:
                    refreshFolderIfTimeSort();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            animating = false;
        }
    }

    /**
     * Repeats initShelf's refresh steps on each resume; if BookFormat reports the last selected
     * book's file as damaged, the cover cache is cleared.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            BEvent.umOnPageStart(getPageName());
        }
        gridShelf.setDrawingCacheEnabled(true);
        DBAdapter.getInstance().open();
        refreshShelfView();

        if (folderFrame != null && folderFrame.getVisibility() == View.VISIBLE) {
            loadFolderBooks(currentClass, true);
        }
        if (!isHidden())
            LaunchRouter.setLaunchState(0);

        if (selectedBook != null) {
            BookFormat bf = new BookFormat(new File(selectedBook.filePath));
            if (bf.isDamaged()) {
                openBookView.clearCache();
            }
        }
    }

    /**
     * Back is handled in priority order: an open popup swallows it, then rename is confirmed, then
     * the folder closes, then edit mode ends. Other keys, and Back with none of these, are
     * consumed only while an animation runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasOpenPopup()) {
                return true;
            }
            if (folderNameLayout != null && folderNameLayout.isShown()) {
                confirmRename();
                return true;
            }
            if (folderFrame != null && folderFrame.isShown()) {
                closeFolder(null, null);
                return true;
            }
            if (finishView != null && finishView.isShown()) {
                exitEditModeAsync(null, false);
                return true;
            }
        }
        return animating;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * pageVisible remembers the last state, so page start and end analytics fire only on an actual
     * change.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            refreshShelfView();
        }
        if (visible && !pageVisible) {
            BEvent.umOnPageStart(getPageName());
        } else if (!visible && pageVisible) {
            BEvent.umOnPageEnd(getPageName());
        }
        pageVisible = visible;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateFolderHeight();
    }

    /**
     * Recomputes the panel at 80 % of display height and relayouts the frame only when the value
     * changed; nothing happens before the folder view exists or without a context.
     */
    private void updateFolderHeight() {
        if (folderLayout == null)
            return;
        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) folderLayout.getLayoutParams();
        Context ctx = getContext();
        if (lParams == null || ctx == null)
            return;
        int newHei = (int) (DeviceInfor.DisplayHeight(APP.getAppContext()) * 0.8f);
        if (lParams.height != newHei) {
            lParams.height = newHei;
            folderLayout.setLayoutParams(lParams);
            if (folderFrame != null) {
                folderFrame.refreshLayout();
            }
        }
    }

    /**
     * On each show, the popup dialog is created once and, unless it is showing or loading, asked
     * for 3 recommended books.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {

            if (popupDialog == null) {
                popupDialog = new PopupDialog(getContext());
            }
            if (popupDialog.isShowing() || popupDialog.isLoading()) {
                return;
            }
            popupDialog.requestBooks(3, (success, books) ->
                    onCommendBooks(success, books));
        }
    }

    /**
     * Maps each recommendation to a book entry for SelectBookHelper, then sends message 3004, the
     * code handleMessage uses to show the popup. type goes through Integer.parseInt, which throws
     * on non-numeric text. A null or empty list does nothing; success is not read.
     */
    private static void onCommendBooks(boolean success, ArrayList<CommendBook> books) {
        if (books != null && books.size() > 0) {
            List<InitialBooksBody.Book> list = new ArrayList<InitialBooksBody.Book>();
            for (CommendBook b : books) {
                InitialBooksBody.Book book = new InitialBooksBody.Book();
                book.id = b.book_id;
                book.type = Integer.parseInt(b.type);
                book.name = b.book_name;
                book.fileName = b.file_name;
                book.downloadUrl = b.download_url;
                list.add(book);
            }
            SelectBookHelper.setBookList(list);
            APP.sendEmptyMessage(3004);
        }
    }

    /**
     * The popup shows again when it has pending books and is dismissed otherwise; in Edit_Normal
     * the bottom bar slides in again.
     */
    @Override
    public void onVisibleAgain() {
        super.onVisibleAgain();

        if (popupDialog != null) {
            if (popupDialog.hasPendingBooks()) {
                popupDialog.show();
            } else {
                popupDialog.dismiss();
            }
        }
        if (editState == ShelfMode.Edit_Normal) {
            animateBottomBar(true);
        }
    }

    private static void ignoreInt(int count) {
    }

    private static void ignoreDialog(DialogInterface dialog) {
    }

    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * NONE opens directly and Animation plays the cover animation; openBookByMode switches on it.
     */
    public enum OpenMode {
        NONE, Animation
    }

    /**
     * Name sent with page start and end analytics.
     */
    @Override
    public String getPageName() {
        return "bookshelf_home_page";
    }
}
