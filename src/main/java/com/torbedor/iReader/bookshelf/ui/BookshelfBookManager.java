/*
 * Keeps one process-wide, in-memory index of the books on the shelf in three parallel collections:
 * a map by id, a list with the newest additions first, and a map of the books whose class name
 * DBAdapter counts as a system class. Every public method synchronizes on the single instance.
 * addBook, removeBook and clear each post a count notification to every registered listener on the
 * main thread, while updateBook only copies ordering fields into the stored entry and notifies no
 * one. The shelf view mode and a capped list of shareable books are also served from here.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.os.Handler;

import app.shelf.BookShelfView;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;
import book.BookInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BookshelfBookManager {
    private static final int MAX_SHARE_COUNT = 100;
    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile BookshelfBookManager instance;
    private final LinkedList<SelectCountListener> listeners = new LinkedList<>();
    /**
     * Newest first: addBook pushes to the front, so this order is the reverse of booksById, which
     * keeps insertion order.
     */
    private LinkedList<BookInfo> bookList = new LinkedList<>();
    /**
     * Primary membership index: a book is on the shelf exactly when its id is a key here, and its
     * insertion order drives getBookIds, getBooks and getShareableBooks.
     */
    LinkedHashMap<Long, BookInfo> booksById = new LinkedHashMap<>();
    /**
     * Subset of booksById: addSystemBook only adds ids already present there, and removeBook drops
     * an id from both maps.
     */
    private LinkedHashMap<Long, BookInfo> systemBooksById = new LinkedHashMap<>();
    private BookShelfView.ShelfMode viewMode = BookShelfView.ShelfMode.Normal;

    public interface SelectCountListener {
        void notifySelectCountChanged(int count);
    }

    private BookshelfBookManager() {
    }

    public static BookshelfBookManager getInstance() {
        if (instance == null) {
            synchronized (BookshelfBookManager.class) {
                if (instance == null) {
                    instance = new BookshelfBookManager();
                }
            }
        }
        return instance;
    }

    public synchronized void addBook(BookInfo book) {
        if (book != null) {
            // A duplicate id is ignored entirely, so the list never gets a second entry for it and
            // no notification is sent.
            if (!this.booksById.containsKey(Long.valueOf(book.id))) {
                this.booksById.put(Long.valueOf(book.id), book);
                this.bookList.addFirst(book);
                if (DBAdapter.isSystemClassName(book.className)) {
                    this.systemBooksById.put(Long.valueOf(book.id), book);
                }
                notifyListeners();
            }
        }
    }

    public synchronized void removeBook(Long id) {
        if (this.booksById.containsKey(id)) {
            this.booksById.remove(id);
            removeFromBookList(id);
            if (this.systemBooksById.containsKey(id)) {
                this.systemBooksById.remove(id);
            }
            notifyListeners();
        }
    }

    /**
     * Finds the first entry whose id matches, then removes that object from the list; an id not in
     * the list leaves it unchanged.
     */
    private synchronized void removeFromBookList(Long id) {
        Iterator<BookInfo> it = this.bookList.iterator();
        BookInfo info = null;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            BookInfo ib = it.next();
            if (ib != null && ib.id == id.longValue()) {
                info = ib;
                break;
            }
        }
        if (info != null) {
            this.bookList.remove(info);
        }
    }

    public synchronized void updateBook(BookInfo book) {
        if (book != null) {
            // contains relies on BookInfo equality, so the copy only runs when the list holds an
            // object equal to the argument. The loop then matches by id and copies the two order
            // fields and the class name. systemBooksById is not re-evaluated for the changed class
            // name.
            if (this.bookList.contains(book)) {
                Iterator<BookInfo> it = this.bookList.iterator();
                while (true) {
                    if (it.hasNext()) {
                        BookInfo ib = it.next();
                        if (ib != null && ib.id == book.id) {
                            ib.shelfOrder = book.shelfOrder;
                            ib.className = book.className;
                            ib.classOrder = book.classOrder;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        }
    }

    public synchronized void removeSystemBook(Long id) {
        if (this.systemBooksById.containsKey(id)) {
            this.systemBooksById.remove(id);
        }
    }

    public synchronized void addSystemBook(BookInfo book) {
        if (book != null) {
            // Adds only when the id is already on the shelf, is not yet a system entry, and its
            // class name counts as a system class.
            if (!this.systemBooksById.containsKey(Long.valueOf(book.id)) && this.booksById.containsKey(Long.valueOf(book.id)) && DBAdapter.isSystemClassName(book.className)) {
                this.systemBooksById.put(Long.valueOf(book.id), book);
            }
        }
    }

    public synchronized boolean containsBook(Long id) {
        return this.booksById.containsKey(id);
    }

    public synchronized void clear() {
        this.bookList.clear();
        this.booksById.clear();
        this.systemBooksById.clear();
        notifyListeners();
    }

    public synchronized int getBookCount() {
        return this.booksById.size();
    }

    public synchronized int getSystemBookCount() {
        return this.systemBooksById.size();
    }

    /**
     * Returns the live map, so changes made through it bypass listener notification and leave the
     * list and the system map unchanged. copyBooksById returns a shallow snapshot instead.
     */
    public synchronized LinkedHashMap<Long, BookInfo> getBooksById() {
        return this.booksById;
    }

    @SuppressWarnings("unchecked")
    public synchronized LinkedHashMap<Long, BookInfo> copyBooksById() {
        return (LinkedHashMap<Long, BookInfo>) this.booksById.clone();
    }

    public synchronized void addListener(SelectCountListener listener) {
        this.listeners.add(listener);
    }

    public synchronized void removeListener(SelectCountListener listener) {
        this.listeners.remove(listener);
    }

    private synchronized void notifyListeners() {
        // A Handler on the app's main looper runs each listener's task on the UI thread later,
        // after this lock has been released. One task is posted per listener on every call.
        Handler handler = new Handler(APP.getAppContext().getMainLooper());
        Iterator<SelectCountListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            SelectCountListener listener = it.next();
            handler.post(new SelectCountNotifier(this, listener));
        }
    }

    public synchronized List<Long> getBookIds() {
        List<Long> list = new ArrayList<>();
        for (Map.Entry<Long, BookInfo> e : this.booksById.entrySet()) {
            list.add(e.getKey());
        }
        return list;
    }

    public synchronized List<BookInfo> getBooks() {
        List<BookInfo> list = new ArrayList<>();
        for (Map.Entry<Long, BookInfo> e : this.booksById.entrySet()) {
            list.add(e.getValue());
        }
        return list;
    }

    public synchronized LinkedList<BookInfo> getBookList() {
        return this.bookList;
    }

    public synchronized BookShelfView.ShelfMode getViewMode() {
        return this.viewMode;
    }

    public synchronized void setViewMode(BookShelfView.ShelfMode mode) {
        this.viewMode = mode;
    }

    /**
     * Walks the books in insertion order and skips any whose bookId prints as "0". Once 100 books
     * are collected, the next eligible book shows a toast and ends the loop. For example, 150
     * eligible books yield the first 100 and one toast, while exactly 100 yield all 100 and no
     * toast.
     */
    public synchronized ArrayList<BookInfo> getShareableBooks() {
        ArrayList<BookInfo> list = new ArrayList<>();
        for (Map.Entry<Long, BookInfo> entry : this.booksById.entrySet()) {
            BookInfo book = entry.getValue();
            if (!"0".equalsIgnoreCase(String.valueOf(book.bookId))) {
                if (list.size() >= MAX_SHARE_COUNT) {
                    APP.showToast(APP.getString(R.string.bookshelf_share_most_book));
                    break;
                }
                list.add(book);
            }
        }
        return list;
    }
}
