package download;

import android.app.Activity;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.DownloadTask.DownloadInfo;
import com.torbedor.iReader.local.fileindex.BookHelper;
import com.torbedor.iReader.local.fileindex.LocalFileItem;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import app.download.DownloadListener;
import app.download.DownloadTask;
import downloader.DownloadProgress;
import format.FormatChecker;
import reader.BookOpener;

import static com.torbedor.iReader.fileDownload.DownloadTask.STATUS_DOWNLOADED;
import static com.torbedor.iReader.fileDownload.DownloadTask.STATUS_DOWNLOADING;
import static com.torbedor.iReader.fileDownload.DownloadTask.STATUS_PAUSED;
import static com.torbedor.iReader.fileDownload.DownloadTask.STATUS_WAITING;

/**
 * Book downloads (whole books, chapters, chapter packs, comic chapters), keyed by the file each
 * saves to. All the download managers share these tasks. A download the user waits for ("opening")
 * shows a cancellable dialog and opens the book when it is complete.
 */
public class DownloadManager {
    /** Sent to the current screen, with the book's file path as obj, when a download is complete. */
    public static final int MSG_DOWNLOAD_FINISHED = 910001;
    private static DownloadManager sInstance;
    private static final LinkedHashMap<String, DownloadTask> sTasks = new LinkedHashMap<>();
    private static String sOpeningPath;

    protected DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    /** Continues the downloads paused by release(). */
    public void init() {
        synchronized (sTasks) {
            for (DownloadTask task : sTasks.values()) {
                if (task.downloadInfo.status == STATUS_PAUSED) {
                    task.start();
                }
            }
        }
    }

    /** Pauses the running downloads. */
    public void release() {
        synchronized (sTasks) {
            for (DownloadTask task : sTasks.values()) {
                task.pause();
            }
        }
    }

    /**
     * Downloads a whole book to filePath and returns the task id (the file path). A download of
     * that file already under way is kept. extra's "openChapterId" is the chapter the book opens at.
     */
    public String addTask(int bookId, String filePath, int fileSize, String feeURL, String downloadURL,
                          HashMap<String, Object> extra) {
        DownloadTask task = putAndStart(new DownloadTask(downloadURL, filePath, filePath, bookId, 0), true);
        if (extra != null && extra.get("openChapterId") instanceof Integer) {
            task.openChapterId = (Integer) extra.get("openChapterId");
        }
        return filePath;
    }

    /** Adds a task under its file path, replacing a failed or paused one; starts it when asked. */
    protected DownloadTask putAndStart(final DownloadTask task, boolean start) {
        synchronized (sTasks) {
            DownloadTask old = sTasks.get(task.filePath);
            if (old != null && (old.downloadInfo.status == STATUS_DOWNLOADING
                    || old.downloadInfo.status == STATUS_WAITING)) {
                return old;
            }
            task.setListener(new OpenListener(task));
            sTasks.put(task.filePath, task);
            if (start) {
                task.start();
            } else {
                task.downloadInfo.status = STATUS_WAITING;
            }
            return task;
        }
    }

    protected DownloadTask getTask(String filePath) {
        synchronized (sTasks) {
            return filePath == null ? null : sTasks.get(filePath);
        }
    }

    protected ArrayList<DownloadTask> getTasks() {
        synchronized (sTasks) {
            return new ArrayList<>(sTasks.values());
        }
    }

    public boolean hasTask(String filePath) {
        return getTask(filePath) != null;
    }

    public void removeTask(String filePath) {
        DownloadTask task;
        synchronized (sTasks) {
            task = sTasks.remove(filePath);
        }
        if (task != null && task.downloadInfo.status != STATUS_DOWNLOADED) {
            task.finish();
        }
    }

    /** Stops and drops the download of this file. */
    public void cancel(String filePath) {
        removeTask(filePath);
        if (filePath != null && filePath.equals(sOpeningPath)) {
            sOpeningPath = null;
        }
    }

    public boolean isDownloading(String filePath) {
        DownloadTask task = getTask(filePath);
        return task != null && task.downloadInfo.status == STATUS_DOWNLOADING;
    }

    public boolean isFinished(String taskId) {
        DownloadTask task = getTask(taskId);
        return task != null && task.downloadInfo.status == STATUS_DOWNLOADED;
    }

    public boolean isWaiting(String taskId) {
        DownloadTask task = getTask(taskId);
        return task != null && task.downloadInfo.status == STATUS_WAITING;
    }

    /** Progress of a chapter download, or null when there is no such download. */
    public DownloadProgress getTaskProgress(int bookId, int chapterId) {
        for (DownloadTask task : getTasks()) {
            if (task.bookId == bookId && task.chapterId == chapterId) {
                DownloadInfo info = task.downloadInfo;
                int status = info.status == STATUS_DOWNLOADED ? 4 : info.status;
                double percent = info.status == STATUS_DOWNLOADED ? 100.0
                        : info.totalSize > 0 ? info.downloadedSize * 100.0 / info.totalSize : 0;
                return new DownloadProgress(status, percent);
            }
        }
        return null;
    }

    /**
     * Shows a cancellable progress dialog for the download of this file; the book opens when it is
     * complete.
     */
    public static void showOpeningDialog(String message, String filePath) {
        setOpening(filePath);
        APP.showCallbackDialog(message, data -> getInstance().cancel((String) data), filePath);
    }

    /** Marks the download of this file as the one the user waits for (its book opens when complete). */
    protected static void setOpening(String filePath) {
        sOpeningPath = filePath;
    }

    /** Puts a downloaded book on the shelf under its store id, name and format; a book already there keeps its row. */
    private static void addToShelf(DownloadTask task) {
        DBAdapter db = DBAdapter.getInstance();
        if (db.queryBook(task.bookPath) != null) {
            return;
        }
        BookItem book = new BookItem();
        book.mFile = task.bookPath;
        book.mName = FILE.getNameNoPostfix(task.bookPath);
        book.mBookID = task.bookId;
        LocalFileItem file = new LocalFileItem();
        file.type = BookHelper.BookFormat.getTypeByExt(FILE.getExt(task.bookPath));
        book.mType = file.getIconType();
        db.insertBook(book);
    }

    /**
     * Closes the "opening" dialog of a download and opens its book when it succeeded; a whole book
     * file (not a chapter, pack or comic chapter) goes on the shelf first.
     */
    private static class OpenListener implements DownloadListener {
        private final DownloadTask mTask;

        OpenListener(DownloadTask task) {
            mTask = task;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {
            if (mTask.filePath.equals(mTask.bookPath) && FormatChecker.isSupported(mTask.bookPath)) {
                addToShelf(mTask);
            }
            APP.sendMessage(MSG_DOWNLOAD_FINISHED, mTask.bookPath);
            if (mTask.filePath.equals(sOpeningPath)) {
                sOpeningPath = null;
                APP.hideProgressDialog();
                Activity activity = APP.getCurrActivity();
                BookOpener.openFile(activity, mTask.bookPath, null, mTask.openChapterId);
            }
        }

        @Override
        public void onFailure() {
            if (mTask.filePath.equals(sOpeningPath)) {
                sOpeningPath = null;
                APP.hideProgressDialog();
                APP.showToast(R.string.tip_openbook_fail);
            }
        }
    }
}
