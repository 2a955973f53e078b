package download;

/**
 * Downloads of reading resources; shares its tasks with DownloadManager.
 */
public class ResourceDownloadManager extends DownloadManager {
    private static ResourceDownloadManager sInstance;

    private ResourceDownloadManager() {
    }

    public static synchronized ResourceDownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new ResourceDownloadManager();
        }
        return sInstance;
    }
}
