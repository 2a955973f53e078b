package app.download;

import com.torbedor.iReader.app.APP;

/**
 * Download of a book file or chapter (url to localPath), reporting to a DownloadListener. The
 * transfer itself is the file download of fileDownload.DownloadTask.
 */
public class DownloadTask extends com.torbedor.iReader.fileDownload.DownloadTask {
    public final String bookPath;
    public final int bookId;
    public final int chapterId;
    /** The chapter (from 0) the book opens at when it is in; -1: where the reader left it. */
    public int openChapterId = -1;
    private DownloadListener mListener;

    public DownloadTask(String url, String bookPath, String localPath, int bookId, int chapterId) {
        super(0, localPath, 0, url, "", String.valueOf(bookId), "", "", "", "", 0, "", false, null);
        this.bookPath = bookPath;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    public void setListener(DownloadListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDownloadStart() {
        final DownloadListener l = mListener;
        if (l != null) {
            APP.postToMainThread(l::onStart);
        }
    }

    @Override
    protected void onDownloadSuccess() {
        final DownloadListener l = mListener;
        if (l != null) {
            APP.postToMainThread(l::onSuccess);
        }
    }

    @Override
    protected void onDownloadFailed() {
        final DownloadListener l = mListener;
        if (l != null) {
            APP.postToMainThread(l::onFailure);
        }
    }
}
