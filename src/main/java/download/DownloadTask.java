package download;

/**
 * The book download task under the name the download managers use; see app.download.DownloadTask.
 */
public class DownloadTask extends app.download.DownloadTask {
    /** The chapter (from 0) the book opens at when it is in; -1: where the reader left it. */
    public int openChapterId = -1;

    public DownloadTask(String url, String bookPath, String localPath, int bookId, int chapterId) {
        super(url, bookPath, localPath, bookId, chapterId);
    }
}
