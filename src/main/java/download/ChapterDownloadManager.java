package download;

import com.torbedor.iReader.app.PATH;

import app.download.DownloadTask;

/**
 * Downloads of single chapters of a book, saved as the chapter files of PATH.getChapPath.
 */
public class ChapterDownloadManager extends DownloadManager {
    private static ChapterDownloadManager sInstance;

    private ChapterDownloadManager() {
    }

    public static synchronized ChapterDownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new ChapterDownloadManager();
        }
        return sInstance;
    }

    /** Downloads chapter chapterId of the book (saved at bookFilePath) from downloadUrl. */
    public void addTask(int bookId, int chapterId, String bookFilePath, String feeUrl, String downloadUrl) {
        String chapterPath = PATH.getChapPath(bookId, chapterId);
        putAndStart(new DownloadTask(downloadUrl, bookFilePath, chapterPath, bookId, chapterId), true);
    }
}
