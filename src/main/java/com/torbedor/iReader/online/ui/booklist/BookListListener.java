package com.torbedor.iReader.online.ui.booklist;

/**
 * Told what the user chose in the book-list dialogs for the given books.
 */
public interface BookListListener {
    /** The books go into this existing book list. */
    void onBookListSelected(BookListItem item, String[] bookNames);

    /** A new book list is to be made from the books. */
    void onCreateBookList(String[] bookNames);
}
