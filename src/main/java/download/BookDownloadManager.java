/*
 * Adds only a lazily created singleton to DownloadManager; the synchronized getInstance makes
 * concurrent first calls create a single instance.
 */
package download;

/**
 * Whole-book downloads; shares its tasks with DownloadManager.
 */
public class BookDownloadManager extends DownloadManager {
    private static BookDownloadManager sInstance;

    private BookDownloadManager() {
    }

    public static synchronized BookDownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new BookDownloadManager();
        }
        return sInstance;
    }
}
