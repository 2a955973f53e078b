package download;

import com.torbedor.iReader.app.PATH;

import app.download.DownloadTask;

/**
 * Downloads of chapter packs (a run of chapters in one file, PATH.getPackPath). The progress
 * dialog shown by the caller closes, and the book opens, when the pack is in.
 */
public class PackDownloadManager extends DownloadManager {
    private static PackDownloadManager sInstance;

    private PackDownloadManager() {
    }

    public static synchronized PackDownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new PackDownloadManager();
        }
        return sInstance;
    }

    public void addTask(int bookId, String bookName, int startChapter, int endChapter, String feeUrl,
                        String downloadUrl, String bookFilePath) {
        String packPath = PATH.getPackPath(bookId, startChapter);
        DownloadTask task = putAndStart(new DownloadTask(downloadUrl, bookFilePath, packPath, bookId, startChapter), false);
        setOpening(packPath);
        task.start();
    }
}
