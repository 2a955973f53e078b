/*
 * Reports the progress of a download task that repairs a book. On start it shows a cancellable
 * dialog tied to the task. On success it hides the dialog, deletes the book's temp file and shows
 * a success toast. On failure it hides the dialog and shows a failure toast.
 */
package app.mine;

import book.BookInfo;
import app.download.DownloadListener;
import app.download.DownloadTask;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.read.R;

class RepairCallback implements DownloadListener {
    final BookShelfFragment shelf;
    final APP.CancelCallback cancelCallback;
    final DownloadTask task;
    final BookInfo book;
    RepairCallback(BookShelfFragment shelf, APP.CancelCallback cancelCallback, DownloadTask task, BookInfo book) { this.shelf = shelf; this.cancelCallback = cancelCallback; this.task = task; this.book = book; }

        @Override
        public void onStart() {
            APP.showCallbackDialog("", cancelCallback, task);
        }

        @Override
        public void onSuccess() {
            APP.hideProgressDialog();
            // Only the temp path derived from the book's filePath is deleted. The file at filePath
            // itself is not touched here.
            FILE.delete(PATH.getBookTempPath(book.filePath));
            APP.showToast(R.string.tips_fix_success);
        }

        @Override
        public void onFailure() {
            APP.hideProgressDialog();
            APP.showToast(R.string.tips_fix_fail);
        }
    }
