/*
 * Parses a book-detail reply on the callback's thread and posts the result to the main thread.
 * There the progress dialog is closed, and then either an error toast shows or BookOpener opens
 * bookId.
 */
package com.torbedor.iReader.online;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.BookOpener;
import com.torbedor.iReader.nativeBookStore.model.BookDetailBean;
import com.torbedor.net.OnHttpsEventListener;
import com.torbedor.read.R;

/**
 * Receives a book's detail fetched for a link and opens the book with its name and type.
 */
class BookDetailListener implements OnHttpsEventListener {
    final String bookId;

    BookDetailListener(String bookId) {
        this.bookId = bookId;
    }

    @Override
    public void onHttpEvent(int eventType, Object data) {
        // Only events 0 and 5 pass. Event 0, or data that isn't a String, leaves the book null,
        // which ends in the error toast.
        if (eventType != 0 && eventType != 5) {
            return;
        }
        BookDetailBean book = eventType == 5 && data instanceof String
                ? DeepLinkHandler.parseBookDetail((String) data) : null;
        APP.postToMainThread(() -> onDetail(book));
    }

    private void onDetail(BookDetailBean book) {
        APP.hideProgressDialog();
        if (book == null) {
            APP.showToast(R.string.net_error_toast);
            return;
        }
        BookOpener.getInstance().openBook(bookId, book.mFullName, book.mType, 0);
    }
}
