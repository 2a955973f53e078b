/*
 * The whole layout is built in code, and one RowAdapter serves two sources chosen by indexMode:
 * the book index, loaded by FileIndexManager.scanFiles and returned through onScanned, and a
 * folder listing, loaded by LocalFileOperator.scanDirectory and returned through onScanComplete.
 * Switching tabs builds a new ListView and calls load, and every scan result is copied into its
 * row list only inside runOnUiThread. The index-scan callback is static: load registers this
 * activity before each index scan, and it is cleared when the folder tab is shown or the activity
 * is destroyed. Sort choices are stored in SPHelper per tab, and the tab is reloaded after each
 * choice.
 */
package com.torbedor.iReader.local.filelocal;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.local.fileindex.FileIndexListView;
import com.torbedor.iReader.local.fileindex.FileIndexManager;
import com.torbedor.iReader.local.fileindex.FileScanTask;
import com.torbedor.iReader.local.fileindex.LocalFileItem;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.fragment.ProxyFragmentActivity;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Local books screen with two tabs: 0 lists every book file found on the storage (the book index),
 * 1 browses one folder: extra "Path", else the saved local books folder, else the storage root,
 * with the entry named by extra "BookName" scrolled to. Extra "tab" picks the first tab; the tab
 * words at the top switch, and "Sort" picks name, time or size order for the tab shown. A tap
 * opens a folder or book, a long press offers adding to the shelf, renaming and deleting (folders:
 * making it the local books folder). Back goes up one folder.
 */
public class ActivityLocalBook extends ActivityBase implements DirectoryScanner.ScanCallback,
        FileScanTask.ScanCallback {
    /**
     * Request code handed to openLocalFile when a book is opened.
     */
    private static final int REQUEST_OPEN = 19;

    /**
     * True while tab 0 is shown; the adapter, the click and long-press handlers and onKeyDown all
     * branch on it.
     */
    private boolean indexMode;
    /**
     * Storage root without a trailing slash; onKeyDown stops going up once currentPath equals it.
     */
    private String rootPath;
    private String currentPath;
    /**
     * Entry to scroll to after the next folder scan; onScanComplete clears it after its first run.
     */
    private String focusName;
    private TextView pathView;
    private ProgressBar progressBar;
    private ListView listView;
    private FrameLayout listFrame;
    private TextView emptyView;
    /**
     * Only the two tab words are kept here, because the sort word has no selected look.
     */
    private final TextView[] tabViews = new TextView[2];
    private final ArrayList<FileData.BookFormat> folderRows = new ArrayList<>();
    private final ArrayList<LocalFileItem> indexRows = new ArrayList<>();
    private final RowAdapter adapter = new RowAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The trailing slash is trimmed so the string comparisons with currentPath in onKeyDown
        // match.
        rootPath = trimSlash(SDCARD.getStorageDir());
        String path = getIntent().getStringExtra("Path");
        if (TextUtils.isEmpty(path)) {
            path = SPHelper.getInstance().getString("localSettingPath", rootPath);
        }
        currentPath = trimSlash(path);
        focusName = getIntent().getStringExtra("BookName");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = Util.dipToPixel(this, 12);
        LinearLayout tabs = new LinearLayout(this);
        int[] tabNames = {R.string.local_tab_index, R.string.local_tab_folder, R.string.local_sort};
        for (int i = 0; i < tabNames.length; i++) {
            TextView word = new TextView(this);
            word.setText(tabNames[i]);
            word.setGravity(Gravity.CENTER);
            word.setPadding(pad, pad, pad, pad);
            final int which = i;
            word.setOnClickListener(v -> onTabClick(which));
            tabs.addView(word, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (i < tabViews.length) {
                tabViews[i] = word;
            }
        }
        root.addView(tabs);
        LinearLayout top = new LinearLayout(this);
        top.setPadding(pad, pad, pad, pad);
        pathView = new TextView(this);
        pathView.setSingleLine(true);
        pathView.setEllipsize(TextUtils.TruncateAt.START);
        top.addView(pathView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        progressBar = new ProgressBar(this);
        progressBar.setVisibility(View.GONE);
        top.addView(progressBar, new LinearLayout.LayoutParams(Util.dipToPixel(this, 20), Util.dipToPixel(this, 20)));
        root.addView(top);
        listFrame = new FrameLayout(this);
        emptyView = new TextView(this);
        emptyView.setText(R.string.local_no_books);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        listFrame.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(listFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // The default value is 1, so the folder tab opens unless the intent explicitly passes tab
        // 0.
        showTab(getIntent().getIntExtra("tab", 1) == 0);
    }

    private void onTabClick(int which) {
        if (which < tabViews.length) {
            showTab(which == 0);
            return;
        }
        // 排序：1 名称，2 时间，3 大小；书籍索引和文件夹各记各的
        String key = indexMode ? "fileSortTypeIndex" : "fileSortType";
        CharSequence[] orders = {getString(R.string.local_sort_name), getString(R.string.local_sort_time),
                getString(R.string.local_sort_size)};
        new AlertDialog.Builder(this).setTitle(R.string.local_sort)
                .setSingleChoiceItems(orders, SPHelper.getInstance().getInt(key, indexMode ? 2 : 1) - 1, (d, i) -> {
                    d.dismiss();
                    SPHelper.getInstance().setInt(key, i + 1);
                    // Runs the tab's scan again once the new sort type has been stored.
                    load();
                }).show();
    }

    /** Shows the book index (tab 0) or the folder browser (tab 1) in the list area and loads it. */
    private void showTab(boolean index) {
        indexMode = index;
        if (!index) {
            // The static index-scan callback is cleared on leaving tab 0, so a running index scan
            // no longer reports to this activity while the folder list is shown.
            FileScanTask.setCallback(null);
        }
        for (int i = 0; i < tabViews.length; i++) {
            // A word is bold and in the theme color when its tab matches: word 0 for the index,
            // word 1 for the folder browser.
            boolean selected = (i == 0) == index;
            tabViews[i].setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            tabViews[i].setTextColor(selected ? getResources().getColor(R.color.app_theme_color) : Color.GRAY);
        }
        if (listView != null) {
            listFrame.removeView(listView);
        }
        // A new list is built on every switch because only the index uses FileIndexListView, whose
        // double tap scrolls back to the top.
        listView = indexMode ? new FileIndexListView(this) : new ListView(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onRowClick(position));
        listView.setOnItemLongClickListener((parent, view, position, id) -> onRowLongClick(position));
        // Index 0 puts the list under emptyView, since later FrameLayout children are drawn on
        // top, so the empty text stays visible.
        listFrame.addView(listView, 0);
        load();
    }

    @Override
    protected void onDestroy() {
        if (indexMode) {
            // The static callback is cleared so no scan result reaches this activity after it has
            // been destroyed.
            FileScanTask.setCallback(null);
        }
        super.onDestroy();
    }

    private static String trimSlash(String path) {
        // "/sdcard/" becomes "/sdcard", while "/" is kept because its length is 1.
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private void load() {
        emptyView.setVisibility(View.GONE);
        if (indexMode) {
            pathView.setText(rootPath);
            progressBar.setVisibility(View.VISIBLE);
            // The callback is registered before scanFiles starts so that results of this scan
            // reach onScanned; the spinner stays until they arrive.
            FileScanTask.setCallback(this);
            FileIndexManager.getInstance().scanFiles();
        } else {
            pathView.setText(currentPath);
            LocalFileOperator.getInstance().scanDirectory(currentPath, getHandler(), this, true);
        }
    }

    // ---------------------------------------------------------------- scan results (worker thread)

    @Override
    public void onScanStateChanged(boolean isScanning) {
        // Scan state can be reported off the UI thread, so the view change is posted to it.
        runOnUiThread(() -> progressBar.setVisibility(isScanning ? View.VISIBLE : View.GONE));
    }

    @Override
    public void onFileScanned(FileData.BookFormat book, int totalCount) {
    }

    @Override
    public void onScanComplete(ArrayList<FileData.BookFormat> result, boolean allComplete) {
        // Rows are replaced on the UI thread because the adapter reads folderRows there.
        runOnUiThread(() -> {
            progressBar.setVisibility(View.GONE);
            folderRows.clear();
            if (result != null) {
                folderRows.addAll(result);
            }
            showRows();
            // Scrolls to the first row whose file name equals focusName, and only after the first
            // scan, since focusName is cleared on the line after the loop.
            for (int i = 0; focusName != null && i < folderRows.size(); i++) {
                if (folderRows.get(i).file != null && focusName.equals(folderRows.get(i).file.getName())) {
                    listView.setSelection(i);
                    break;
                }
            }
            focusName = null;
        });
    }

    @Override
    public void onScanned(ArrayList<LocalFileItem> localList) {
        runOnUiThread(() -> {
            progressBar.setVisibility(View.GONE);
            indexRows.clear();
            if (localList != null) {
                indexRows.addAll(localList);
            }
            showRows();
        });
    }

    private void showRows() {
        adapter.notifyDataSetChanged();
        // The empty text is shown when the list for the current tab has no rows.
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    // ---------------------------------------------------------------- actions

    private void onRowClick(int position) {
        if (indexMode) {
            LocalFileItem item = indexRows.get(position);
            // Section header rows of the index do nothing when tapped.
            if (!item.isHeader()) {
                openBook(item.path, item.type);
            }
            return;
        }
        FileData.BookFormat book = folderRows.get(position);
        if (book.isSpecial()) {
            return;
        }
        // A folder row moves the browser into that folder, and a file row is opened as a book.
        if (book.isDirectory()) {
            currentPath = book.getPath();
            load();
        } else {
            openBook(book.getPath(), book.type);
        }
    }

    private void openBook(String path, int type) {
        // The TXT reader is used for every type that is not CHM, HTML or PDF.
        Class<? extends Activity> target = Activity_BookBrowser_TXT.class;
        if (type == LocalFileItem.TYPE_CHM || type == LocalFileItem.TYPE_HTML) {
            target = Activity_BookBrowser_HTML.class;
        } else if (type == LocalFileItem.TYPE_PDF) {
            try {
                PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");
                // The PDF page class is looked up by name after its plugin is loaded; Throwable is
                // caught so that class-loading errors as well as exceptions fall through to
                // confirmDownloadPdf.
                Class<?> page = getClassLoader().loadClass("com.torbedor.iReader.PDF2.ui.ActivityPDF2");
                startActivity(ProxyFragmentActivity.newIntent(this, "pluginwebdiff_pdf", page.getName()).putExtra("FilePath", path));
                return;
            } catch (Throwable e) {
                LocalFileOperator.getInstance().confirmDownloadPdf(this);
                return;
            }
        }
        LocalFileOperator.getInstance().openLocalFile(this, REQUEST_OPEN, path, target);
    }

    private boolean onRowLongClick(int position) {
        if (indexMode) {
            LocalFileItem item = indexRows.get(position);
            if (!item.isHeader()) {
                showIndexMenu(item);
            }
            // Returning true consumes the long press, so onItemClick does not fire for the same
            // touch.
            return true;
        }
        FileData.BookFormat book = folderRows.get(position);
        if (book.isSpecial()) {
            return true;
        }
        if (book.isDirectory()) {
            // Folder rows get a single menu entry, which passes the folder to confirmSetLocalPath.
            new AlertDialog.Builder(this)
                    .setItems(new CharSequence[]{getString(R.string.dialog_menu_setting)},
                            (d, which) -> LocalFileOperator.getInstance().confirmSetLocalPath(this, book.getPath()))
                    .show();
            return true;
        }
        CharSequence[] actions = {getString(R.string.home_bottom_shelf), getString(R.string.rename),
                getString(R.string.local_item_delete)};
        new AlertDialog.Builder(this).setItems(actions, (d, which) -> onFolderAction(book, which)).show();
        return true;
    }

    private void onFolderAction(FileData.BookFormat book, int which) {
        LocalFileOperator op = LocalFileOperator.getInstance();
        ArrayList<FileData.BookFormat> single = new ArrayList<>();
        single.add(book);
        book.onShelf = true;
        // The values of which follow the order of the menu built in onRowLongClick: 0 shelf, 1
        // rename, 2 delete.
        if (which == 0) {
            op.removeBooks(single, new LocalFileOperator.RemoveCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onItemRemoved(FileData.BookFormat b) {
                }

                @Override
                public void onRemoveFinished(ArrayList<FileData.BookFormat> removedBooks, int removedCount) {
                    // Only the adapter is refreshed, so rows stay in place and only their marks
                    // can change.
                    runOnUiThread(adapter::notifyDataSetChanged);
                }
            }, false, true);
        } else if (which == 1) {
            book.onShelf = false;
            // After a rename the whole folder is scanned again instead of changing the row in
            // place.
            op.queryFileInfo(this, book, (b, newPath) -> op.renameBook(b.getPath(), folderRows, newPath,
                    (renamed, path) -> runOnUiThread(this::load)));
        } else {
            op.confirmDeleteBooks(this, single, new LocalFileOperator.DeleteCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onDeleteFinished(ArrayList<FileData.BookFormat> deletedBooks, int deletedCount) {
                    // The folder is rescanned after the delete, so removed files disappear from
                    // the list.
                    runOnUiThread(() -> load());
                }
            }, false);
        }
    }

    private void showIndexMenu(LocalFileItem item) {
        CharSequence[] actions = {getString(R.string.home_bottom_shelf), getString(R.string.rename),
                getString(R.string.local_item_delete)};
        new AlertDialog.Builder(this).setItems(actions, (d, which) -> onIndexAction(item, which)).show();
    }

    private void onIndexAction(LocalFileItem item, int which) {
        FileIndexManager manager = FileIndexManager.getInstance();
        ArrayList<LocalFileItem> single = new ArrayList<>();
        single.add(item);
        // The values of which follow the menu in showIndexMenu: 0 shelf, 1 rename, 2 delete.
        if (which == 0) {
            item.pendingAdd = true;
            manager.addToShelf(single, new FileIndexManager.AddToShelfCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFinish(ArrayList<LocalFileItem> added, int count) {
                    runOnUiThread(adapter::notifyDataSetChanged);
                }
            }, false, true);
        } else if (which == 1) {
            // indexRows is passed to renameFile, and afterwards only the adapter is refreshed,
            // without a rescan.
            manager.showRenameDialog(this, item, (renamed, newPath) -> manager.renameFile(renamed.path, indexRows,
                    newPath, (changed, path) -> runOnUiThread(adapter::notifyDataSetChanged)));
        } else {
            item.pendingAdd = true;
            manager.confirmDelete(this, single, new FileIndexManager.DeleteCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFinish(ArrayList<LocalFileItem> deleted, int deletedPendingAddCount) {
                    runOnUiThread(() -> {
                        // The deleted rows are taken out of the current list directly, and the
                        // empty view is updated, instead of scanning the storage again.
                        indexRows.removeAll(deleted);
                        showRows();
                    });
                }
            }, false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes up a folder only in the folder tab and only while above rootPath; in every
        // other case the default back behavior runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && !indexMode && !currentPath.equals(rootPath)) {
            File parent = new File(currentPath).getParentFile();
            // Stops at the filesystem root: from "/mnt" the parent is "/", so back is not handled
            // here.
            if (parent != null && !parent.getAbsolutePath().equals("/")) {
                currentPath = parent.getAbsolutePath();
                load();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Label of a book index header: the letter, or for time sections the section's start. */
    private static String indexHeader(char letter) {
        // Headers show dates only when the index is sorted by time (type 2, the same default used
        // in onTabClick); otherwise the letter itself is shown.
        if (SPHelper.getInstance().getInt("fileSortTypeIndex", 2) != 2) {
            return String.valueOf(letter);
        }
        long[] times = LocalFileUtil.getSectionTimes();
        // Letters count sections from 'A': 'C' gives i = 2 and shows the relative day of times[2].
        int i = letter - 'A';
        long now = System.currentTimeMillis();
        if (i < times.length) {
            return DateUtils.getRelativeTimeSpanString(times[i], now, DateUtils.DAY_IN_MILLIS).toString();
        }
        // Letters past the last section share one label, "< " followed by the last section's
        // start.
        return "< " + DateUtils.getRelativeTimeSpanString(times[times.length - 1], now, DateUtils.DAY_IN_MILLIS);
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count follows indexMode, so notifyDataSetChanged after a tab switch shows the
            // other list.
            return indexMode ? indexRows.size() : folderRows.size();
        }

        @Override
        public Object getItem(int position) {
            return indexMode ? indexRows.get(position) : folderRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled TextView is reused, and any other kind of view is replaced with a new
            // one.
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(ActivityLocalBook.this);
            int pad = Util.dipToPixel(ActivityLocalBook.this, 12);
            tv.setPadding(pad, pad, pad, pad);
            boolean header;
            String text;
            if (indexMode) {
                LocalFileItem item = indexRows.get(position);
                header = item.isHeader();
                text = header ? indexHeader(item.sectionLetter)
                        : item.name + "  " + Formatter.formatShortFileSize(ActivityLocalBook.this, item.fileSize)
                        + (item.isOnShelf() ? "  \u2713" : "");
            } else {
                FileData.BookFormat book = folderRows.get(position);
                // Folder rows with itemType 1 are section headers and show their sectionTitle.
                header = book.itemType == 1;
                if (header) {
                    text = book.sectionTitle;
                } else if (book.isDirectory()) {
                    text = book.name + "/";
                } else {
                    text = book.name + "  " + Formatter.formatShortFileSize(ActivityLocalBook.this, book.fileSize)
                            + (book.marked ? "  \u2713" : "");
                }
            }
            tv.setText(text);
            // Header rows are bold on light gray, and the background is reset to transparent for
            // normal rows, because views are recycled.
            tv.setTypeface(null, header ? Typeface.BOLD : Typeface.NORMAL);
            tv.setBackgroundColor(header ? Color.LTGRAY : Color.TRANSPARENT);
            return tv;
        }
    }
}
