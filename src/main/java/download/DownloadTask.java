package download;

/**
 * The book download task under the name the download managers use; see app.download.DownloadTask.
 */
public class DownloadTask extends app.download.DownloadTask {

    public DownloadTask(String url, String bookPath, String localPath, int bookId, int chapterId) {
        super(url, bookPath, localPath, bookId, chapterId);
    }
}
