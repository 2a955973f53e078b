/*
 * Carries out user actions on the local file list: starting scans, deleting book files, removing
 * books from the shelf, renaming, finding books already known, opening files and asking for
 * confirmations. Longer work runs on APP's work thread, so DeleteCallback, RemoveCallback and
 * FileInfoCallback results arrive off the caller's thread. Each dialog flow registers a listener
 * on the host activity and then posts a dialog message to that activity's handler; on confirm, the
 * listener calls the matching action. The public deleting and removing flags are shared with the
 * batch loops and stop a loop once cleared.
 */
package com.torbedor.iReader.local.filelocal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Entrance.EntranceActivity;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.ActivityUiHelper;
import com.torbedor.iReader.cartoon.CartoonGridHelper;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.local.fileindex.FileIndexManager;
import com.torbedor.iReader.local.fileindex.LocalFileItem;
import com.torbedor.iReader.local.fileindex.RenameDialog;
import com.torbedor.iReader.plugin.fragment.ProxyFragmentActivity;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.read.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class LocalFileOperator {

    public interface DeleteCallback {
        void onStart();

        void onDeleteFinished(ArrayList<FileData.BookFormat> deletedBooks, int deletedCount);
    }

    public interface RemoveCallback {
        void onStart();

        void onItemRemoved(FileData.BookFormat book);

        void onRemoveFinished(ArrayList<FileData.BookFormat> removedBooks, int removedCount);
    }

    public interface FileInfoCallback {
        void onResult(FileData.BookFormat book, String newPath);
    }

    private static LocalFileOperator instance;

    private LocalFileOperator() {
    }

    /**
     * Lazily creates the single shared instance, with a second null check inside a lock held on
     * FileIndexManager.class.
     */
    public static LocalFileOperator getInstance() {
        if (instance == null) {
            synchronized (FileIndexManager.class) {
                if (instance == null) {
                    instance = new LocalFileOperator();
                }
            }
        }
        return instance;
    }

    /**
     * Sends showLoading through onScanStateChanged right away on the calling thread, then runs a
     * DirectoryScanner on the work thread using the suffix list shared by
     * FileOperations.SuffixFilter.
     */
    public void scanDirectory(String path, Handler handler,
                              DirectoryScanner.ScanCallback callback, boolean showLoading) {
        if (callback != null) {
            callback.onScanStateChanged(showLoading);
        }
        String[] filters = FileOperations.SuffixFilter.suffixes;
        DirectoryScanner scanner = new DirectoryScanner(path, filters, callback);
        APP.runOnWorkThread(scanner);
    }

    public boolean deleting;
    public boolean removing;

    /**
     * Returns at once; the work, the onStart call and the onDeleteFinished call all happen on the
     * work thread.
     */
    public void deleteBooks(final ArrayList<FileData.BookFormat> books,
                            final DeleteCallback callback, final boolean allBooks) {
        APP.runOnWorkThread(() -> LocalFileOperator.this.deleteBooksSync(callback, books, allBooks));
    }

    /**
     * With allBooks true, every book whose file is deleted is dropped from the database and
     * reported, and the count covers only the on-shelf ones. With allBooks false, only on-shelf
     * books are attempted. For example, three books with two on the shelf, all deleted under
     * allBooks true, give a list of 3 and a count of 2.
     */
    private void deleteBooksSync(DeleteCallback callback, ArrayList<FileData.BookFormat> books, boolean allBooks) {
        // The loop runs only while this stays true, so clearing it from another thread ends the
        // batch after the current book.
        deleting = true;
        if (callback != null) {
            callback.onStart();
        }
        ArrayList<FileData.BookFormat> deletedBooks = new ArrayList<>();
        int shelfCount = 0;

        try {
            file.FileManager fileManager = new file.FileManager();
            DBAdapter db = DBAdapter.getInstance();

            // A null list throws here inside the try, and the finally block reports an empty list
            // with a count of zero.
            for (int i = 0; i < books.size() && deleting; i++) {
                FileData.BookFormat book = books.get(i);

                if (allBooks) {
                    // The database row is deleted only after the file deletion succeeds, so a file
                    // that could not be deleted keeps its record.
                    if (fileManager.deleteFile(new File(book.getPath()))) {
                        db.deleteBook(book.getPath());
                        deletedBooks.add(book);
                        if (book.onShelf) {
                            shelfCount++;
                        }
                    }
                } else if (book.onShelf && fileManager.deleteFile(new File(book.getPath()))) {
                    db.deleteBook(book.getPath());
                    deletedBooks.add(book);
                    shelfCount++;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (callback != null) {
                callback.onDeleteFinished(deletedBooks, shelfCount);
            }
        }
    }

    /**
     * Does nothing for a null or empty list. activity must be an ActivityBase or the cast throws.
     * The listener is registered before the dialog message is posted, so the dialog result reaches
     * onDeleteConfirmed.
     */
    public void confirmDeleteBooks(Activity activity, final ArrayList<FileData.BookFormat> books,
                                   final DeleteCallback callback, final boolean allBooks) {
        if (books == null || books.size() == 0) {
            return;
        }

        final String confirmMsg = APP.getString(R.string.public_remove_confirm);
        final String btnLabel = APP.getString(R.string.file_delete);

        ActivityBase activityBase = (ActivityBase) activity;
        activityBase.setDialogEventListener((which, extra, extra2, extra3) -> onDeleteConfirmed(books, callback, allBooks, which, extra, extra2, extra3), null);
        String[] buttons = {confirmMsg, btnLabel};
        // obtainMessage binds the message to the activity's handler, so the dialog is shown when
        // that handler processes MSG_EVENT_DIALOG.
        Message msg = activityBase.getHandler().obtainMessage();
        msg.what = ActivityUiHelper.MSG_EVENT_DIALOG;
        msg.obj = buttons;
        activityBase.getHandler().sendMessage(msg);
    }

    /**
     * A cancel is ignored. Otherwise extra1 must be a non-null Boolean, since unboxing null
     * would throw.
     */
    private void onDeleteConfirmed(ArrayList<FileData.BookFormat> books, DeleteCallback callback,
                                   boolean allBooks, int which, Object extra1, Object extra2, int extra3) {
        if (which == ActivityUiHelper.EVENT_CANCEL) {
            return;
        }
        boolean confirmed = (Boolean) extra1;
        if (confirmed) {
            // Goes back through deleteBooks, so the deletion runs on the work thread and not on
            // the dialog's thread.
            deleteBooks(books, callback, allBooks);
        }
    }

    /**
     * A null or empty list is ignored here without any callback; otherwise removeBooksSync runs on
     * the work thread.
     */
    public void removeBooks(final ArrayList<FileData.BookFormat> books,
                            final RemoveCallback callback, final boolean allBooks, final boolean rescanRoot) {
        if (books == null || books.size() <= 0) {
            return;
        }
        APP.runOnWorkThread(() -> LocalFileOperator.this.removeBooksSync(callback, books, allBooks, rescanRoot));
    }

    /**
     * A true result from shelfManager.addToShelf counts as a removal: the book is set off the
     * shelf, marked, and added to the result. allBooks is passed to that call and decides whether
     * books not on the shelf are tried at all. removedCount always equals the size of
     * removedBooks.
     */
    private void removeBooksSync(RemoveCallback callback, ArrayList<FileData.BookFormat> books, boolean allBooks, boolean rescanRoot) {
        // The loop checks this flag on each pass, so clearing it stops the batch early, and the
        // finally block still reports the partial result.
        removing = true;
        if (callback != null) {
            callback.onStart();
        }
        ArrayList<FileData.BookFormat> removedBooks = new ArrayList<>();
        int removedCount = 0;

        try {
            FileOperations.ShelfManager shelfManager = new FileOperations.ShelfManager();
            // The size is read once, before the loop, so items added to the list while it runs are
            // not visited.
            for (int i = 0, size = books.size(); i < size && removing; i++) {
                FileData.BookFormat book = books.get(i);

                if (allBooks) {
                    if (shelfManager.addToShelf(book, true, rescanRoot)) {
                        book.onShelf = false;
                        book.marked = true;
                        removedBooks.add(book);
                        removedCount++;
                    }
                } else if (book.onShelf && shelfManager.addToShelf(book, false, rescanRoot)) {
                    book.onShelf = false;
                    book.marked = true;
                    removedBooks.add(book);
                    removedCount++;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (callback != null) {
                callback.onRemoveFinished(removedBooks, removedCount);
            }
        }
    }

    /**
     * Inserts a header item before every group of items sharing the same initial letter.
     */
    public ArrayList<FileData.BookFormat> addSectionHeaders(ArrayList<FileData.BookFormat> books) {
        // Expects books already sorted by title; a null or empty list returns null.
        if (books == null || books.size() <= 0) {
            return null;
        }
        FileData.BookFormat lastHeader = null;
        int index = 0;

        try {
            // Each header goes in at the current position, which moves the current item one place
            // right, so index advances twice to step over both. For example, a sorted list
            // [folder, "apple", "avocado", "banana"] gets titles dir, A, A, B and becomes [header
            // dir, folder, header A, apple, avocado, header B, banana].
            while (index < books.size()) {
                FileData.BookFormat current = books.get(index);

                if (current.isDirectory()) {
                    current.sectionTitle = APP.getString(R.string.dir);
                } else {
                    // Names whose pinyin is empty or starts with anything outside A–Z after
                    // upper-casing fall under '#'.
                    char initial = '#';
                    if (!TextUtils.isEmpty(current.name)) {
                        char firstChar = Character.toUpperCase(core.getPinYinStr(current.name).charAt(0));
                        if (firstChar >= 'A' && firstChar <= 'Z') {
                            initial = firstChar;
                        }
                    }
                    current.sectionTitle = String.valueOf(initial);
                }

                // Only the previous header is compared, so a letter that turns up again after
                // another letter gets a second header.
                if (lastHeader == null || !current.sectionTitle.equals(lastHeader.sectionTitle)) {
                    lastHeader = new FileData.BookFormat();
                    lastHeader.sectionTitle = current.sectionTitle;
                    // itemType 1 marks the inserted item as a header, separate from the scanned
                    // files around it.
                    lastHeader.itemType = 1;
                    books.add(index, lastHeader);
                    index++;
                }
                index++;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return books;
    }

    /**
     * A null book is ignored. Otherwise a RenameDialog is created for the book's path, folder and
     * name, and each new path it gives back is passed to callback along with the book.
     */
    public void queryFileInfo(Context context, final FileData.BookFormat book, final FileInfoCallback callback) {
        if (book == null) {
            return;
        }
        String currentName = book.getName();
        String filePath = book.getPath();
        String folderPath = book.getParentPath();

        new RenameDialog(context, filePath, folderPath, currentName,
                newPath -> notifyFileInfo(callback, book, newPath));
    }

    private static void notifyFileInfo(FileInfoCallback callback, FileData.BookFormat book, String newPath) {
        if (callback != null) {
            callback.onResult(book, newPath);
        }
    }

    /**
     * Returns without a callback when oldPath is empty or books is null or empty; otherwise
     * applyRename runs on the work thread.
     */
    public void renameBook(String oldPath, final ArrayList<FileData.BookFormat> books,
                           final String newName, final FileInfoCallback callback) {
        if (TextUtils.isEmpty(oldPath)) {
            return;
        }
        if (books == null || books.size() == 0) {
            return;
        }
        APP.runOnWorkThread(() -> LocalFileOperator.applyRename(books, oldPath, newName, callback));
    }

    /**
     * Only the first book whose path equals oldPath is updated, and newName is used as the full
     * new file path. If no book matches, the callback is not called, and when it is called it runs
     * on the work thread.
     */
    private static void applyRename(ArrayList<FileData.BookFormat> books, String oldPath, String newName, FileInfoCallback callback) {
        Iterator<FileData.BookFormat> iter = books.iterator();
        while (iter.hasNext()) {
            FileData.BookFormat book = iter.next();
            if (!oldPath.equals(book.getPath())) {
                continue;
            }
            book.updateFile(new File(newName), null);
            if (callback != null) {
                callback.onResult(book, newName);
            }
            break;
        }
    }

    /**
     * Returns without a callback when either list is null or empty; otherwise the match runs on
     * the work thread and is reported through onDeleteFinished, while onStart is not called.
     */
    public void findExistingBooks(ArrayList<FileData.BookFormat> localBooks,
                                  ArrayList<LocalFileItem> scannedFiles,
                                  final DeleteCallback callback) {
        if (localBooks == null || localBooks.size() == 0) {
            return;
        }
        if (scannedFiles == null || scannedFiles.size() == 0) {
            return;
        }
        APP.runOnWorkThread(() -> LocalFileOperator.findExistingBooksSync(localBooks, scannedFiles, callback));
    }

    /**
     * Compares every remaining book path with every scanned path. For example, books a (on shelf),
     * b and c against scanned paths a and c give the list [a, c] with a count of 1. Special items
     * and directories are skipped.
     */
    private static void findExistingBooksSync(ArrayList<FileData.BookFormat> books, ArrayList<LocalFileItem> scannedFiles, DeleteCallback callback) {
        ArrayList<FileData.BookFormat> matchedBooks = new ArrayList<>();
        int shelfCount = 0;

        for (FileData.BookFormat book : books) {
            if (book.isSpecial() || book.isDirectory()) {
                continue;
            }
            for (LocalFileItem scanned : scannedFiles) {
                if (scanned.path.equals(book.getPath())) {
                    matchedBooks.add(book);
                    if (book.onShelf) {
                        shelfCount++;
                    }
                    break;
                }
            }
        }

        if (callback != null) {
            callback.onDeleteFinished(matchedBooks, shelfCount);
        }
    }

    /**
     * An existing file is first offered to the cartoon viewer. A missing file is looked up in the
     * database, and a stored cartoon reopens at the two offsets parsed from its saved read
     * position. Anything not opened either way starts targetClass with the path in the "FilePath"
     * extra.
     */
    public void openLocalFile(Activity activity, int requestCode, String filePath, Class<? extends Activity> targetClass) {
        boolean opened = false;

        if (FILE.isExist(filePath)) {
            opened = CartoonGridHelper.tryOpenCartoon(filePath);
        } else {
            BookItem item = DBAdapter.getInstance().queryBook(filePath);
            if (CartoonGridHelper.isCartoon(item)) {
                int[] offsets = CartoonGridHelper.parseReadPosition(item.mReadPosition);
                CartoonGridHelper.openCartoon(item.mBookID, offsets[0], offsets[1]);
                opened = true;
            }
        }

        if (!opened) {
            Intent intent = new Intent(activity, targetClass);
            intent.putExtra("FilePath", filePath);
            activity.startActivity(intent);
        }
    }

    /**
     * An empty folderPath is ignored. Otherwise the same event-dialog flow as confirmDeleteBooks
     * asks before the path is saved.
     */
    public void confirmSetLocalPath(Activity activity, final String folderPath) {
        if (TextUtils.isEmpty(folderPath)) {
            return;
        }
        String msg = APP.getString(R.string.dialog_menu_setting);
        String btnLabel = APP.getString(R.string.local_file_dir);

        ActivityBase activityBase = (ActivityBase) activity;
        activityBase.setDialogEventListener((which, extra, extra2, extra3) -> onSetLocalPathConfirmed(folderPath, which, extra, extra2, extra3), null);

        String[] buttons = {msg, btnLabel};
        Message msg2 = activityBase.getHandler().obtainMessage();
        msg2.what = ActivityUiHelper.MSG_EVENT_DIALOG;
        msg2.obj = buttons;
        activityBase.getHandler().sendMessage(msg2);
    }

    /**
     * A cancel is ignored. Any other event needs extra1 to be a non-null Boolean, and a confirm
     * stores folderPath under "localSettingPath" and shows a toast.
     */
    private static void onSetLocalPathConfirmed(String folderPath, int which, Object extra1, Object extra2, int extra3) {
        if (which == ActivityUiHelper.EVENT_CANCEL) {
            return;
        }
        boolean confirmed = (Boolean) extra1;
        if (confirmed) {
            SPHelper.getInstance().setString("localSettingPath", folderPath);
            APP.showToast(R.string.file_tip_setting_path_ok);
        }
    }

    /**
     * Only ActivityBase and ProxyFragmentActivity hosts get the dialog; other activities do
     * nothing. The custom dialog message carries the buttons in the reverse order of the event
     * dialog's, with a button array resource in arg1.
     */
    public void confirmDownloadPdf(Activity activity) {
        final String msg = APP.getString(R.string.tanks_tip_confirm_download_pdf);
        String btnLabel = APP.getString(R.string.tanks_tip);

        if (activity instanceof ActivityBase) {
            ActivityBase activityBase = (ActivityBase) activity;
            activityBase.setDialogEventListener((which, extra, extra2, extra3) -> onPdfDownloadConfirmed(which, extra, extra2, extra3), null);
            String[] buttons = {btnLabel, msg};
            Message msg2 = activityBase.getHandler().obtainMessage();
            msg2.what = ActivityUiHelper.MSG_CUSTOM_DIALOG;
            msg2.obj = buttons;
            msg2.arg1 = R.array.alert_btn_d;
            activityBase.getHandler().sendMessage(msg2);
        } else if (activity instanceof ProxyFragmentActivity) {
            ProxyFragmentActivity proxyActivity = (ProxyFragmentActivity) activity;
            proxyActivity.setDialogEventListener((which, extra, extra2, extra3) -> onPdfDownloadConfirmedInPlugin(which, extra, extra2, extra3), null);
            String[] buttons = {btnLabel, msg};
            Message msg2 = proxyActivity.getHandler().obtainMessage();
            msg2.what = ActivityUiHelper.MSG_CUSTOM_DIALOG;
            msg2.obj = buttons;
            msg2.arg1 = R.array.alert_btn_d;
            proxyActivity.getHandler().sendMessage(msg2);
        }
    }

    /**
     * Unlike the other handlers, only a confirm proceeds. The download starts from the current
     * activity, not necessarily the one that showed the dialog.
     */
    private static void onPdfDownloadConfirmed(int which, Object extra1, Object extra2, int extra3) {
        if (which != ActivityUiHelper.EVENT_CONFIRM) {
            return;
        }
        boolean confirmed = (Boolean) extra1;
        if (confirmed) {
            String[] pdfConfig = {FileDownloadConfig.getPluginName("pluginwebdiff_pdf")};
            EntranceActivity.startPluginDownload(APP.getCurrActivity(), pdfConfig);
        }
    }

    /**
     * Has the same body as onPdfDownloadConfirmed, so a plugin host starts the same download from
     * the current activity.
     */
    private static void onPdfDownloadConfirmedInPlugin(int which, Object extra1, Object extra2, int extra3) {
        if (which != ActivityUiHelper.EVENT_CONFIRM) {
            return;
        }
        boolean confirmed = (Boolean) extra1;
        if (confirmed) {
            String[] pdfConfig = {FileDownloadConfig.getPluginName("pluginwebdiff_pdf")};
            EntranceActivity.startPluginDownload(APP.getCurrActivity(), pdfConfig);
        }
    }
}
