package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.DB.DBAdapter;

/**
 * Rebuilds the shelf items from the book table, e.g. after a backup without shelf data was
 * restored.
 */
public class BookshelfRefresher {
    public void refresh() {
        DBAdapter.getInstance().checkBookShelfTable();
    }
}
