package com.torbedor.iReader.bookshelf.search;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The shelf search index: for every stored book, its name, author and the name's pinyin in
 * lower case, keyed by book row id.
 */
public class BookSearchManager {
    private static BookSearchManager sInstance;

    private final HashMap<Long, String> mIndex = new HashMap<>();

    private BookSearchManager() {
    }

    public static synchronized BookSearchManager getInstance() {
        if (sInstance == null) {
            sInstance = new BookSearchManager();
        }
        return sInstance;
    }

    /** Drops the index and builds it again from the book table. */
    public synchronized void rebuildIndex() {
        mIndex.clear();
        updateIndex(true);
    }

    /**
     * Indexes the books not indexed yet (all of them when refresh is true) and drops books that
     * are gone.
     */
    public synchronized void updateIndex(boolean refresh) {
        ArrayList<BookItem> books = DBAdapter.queryALLBook();
        HashMap<Long, String> next = new HashMap<>();
        for (BookItem book : books) {
            String key = mIndex.get(book.mID);
            if (refresh || key == null) {
                key = indexText(book);
            }
            next.put(book.mID, key);
        }
        mIndex.clear();
        mIndex.putAll(next);
    }

    private static String indexText(BookItem book) {
        String name = book.mName == null ? "" : book.mName;
        String author = book.mAuthor == null ? "" : book.mAuthor;
        String pinyin = core.getPinYinStr(name);
        return (name + "\n" + author + "\n" + pinyin).toLowerCase(Locale.ROOT);
    }
}
