package comic;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import app.download.DownloadTask;
import download.DownloadManager;

/**
 * Downloads of comic chapters, saved as the chapter files of PATH.getZyhPath.
 */
public class CartoonDownloadManager extends DownloadManager {
    private static CartoonDownloadManager sInstance;

    private CartoonDownloadManager() {
    }

    public static synchronized CartoonDownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new CartoonDownloadManager();
        }
        return sInstance;
    }

    /**
     * Queues a chapter and returns its task key, or "" when there is nothing to fetch (no address,
     * or the chapter is already there and redownload is false).
     */
    public String addChapterTask(String url, String bookId, int chapterId, boolean redownload) {
        String path = PATH.getZyhPath(bookId, String.valueOf(chapterId));
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path) || (!redownload && FILE.isExist(path))) {
            return "";
        }
        int id;
        try {
            id = Integer.parseInt(bookId);
        } catch (NumberFormatException e) {
            id = 0;
        }
        putAndStart(new DownloadTask(url, path, path, id, chapterId), false);
        return path;
    }

    public void startTask(String key) {
        DownloadTask task = getTask(key);
        if (task != null) {
            task.start();
        }
    }

    /** Starts the queued comic chapters. */
    public void refresh() {
        for (DownloadTask task : getTasks()) {
            if (task.downloadInfo.status == DownloadTask.STATUS_WAITING && task.filePath.endsWith(".zyh")) {
                task.start();
            }
        }
    }
}
