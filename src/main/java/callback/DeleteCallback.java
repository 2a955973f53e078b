package callback;

import book.BookInfo;

/**
 * Deletes shelf books for the shelf screen: one book, or every selected book (optionally with its
 * files).
 */
public interface DeleteCallback {
    void deleteBook(BookInfo book);

    void deleteAll(boolean deleteFiles);
}
