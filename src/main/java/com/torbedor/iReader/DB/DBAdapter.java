/*
 * Keeps the app's book list and shelf layout in one SQLite database behind a lazily created
 * singleton, whose queries and updates reach the handle through getDatabase, which reopens it when
 * closed. Book rows are written through bookValues and read through readBook; insertBook and
 * checkBookShelfTable give each visible book a shelf entry through addShelfItem, which files it
 * first on the shelf or first in its folder and creates the folder row when needed. Shelf order is
 * a run of integers over books (type 1) and folders (type 2) that callers shift and set with the
 * order methods, while books inside a folder carry their own folder order. A folder row is deleted
 * by deleteFolderIfIsEmpty once no type 3 or 4 entry names its class. OpenHelper creates the
 * tables on create, on upgrade and on each writable open.
 */
package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonGridHelper;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

import book.BookInfo;

/**
 * The app database iReader.db.
 * <p>
 * booklist: one row per book (_id, path, name, author, coverpath, charset, readposition,
 * lastpagetitle, booklanguage, bookid, type, shelforderweight, shelfhide, class).
 * <p>
 * shelfitem: one row per shelf entry (_id, shelfItemId = book _id, shelfItemClass,
 * shelfItemType, shelfItemOrder, shelfItemOrderInFolder). shelfItemType is 1 for a book on the
 * shelf, 2 for a folder, 3 for a book in a folder and 4 for a book being dragged out of its
 * folder. Books in a folder have shelfItemOrder -1; the shelf sorts by shelfItemOrder, a folder
 * by shelfItemOrderInFolder.
 * <p>
 * magazine and highlight are the magazine groups and the reader's highlights.
 */
public class DBAdapter {
    private static final String DB_NAME = "iReader.db";
    /**
     * onUpgrade only runs createTables, whose IF NOT EXISTS leaves existing tables unchanged, so
     * raising this number adds no columns to an existing booklist by itself.
     */
    private static final int DB_VERSION = 1;
    /**
     * Class written in place of an empty or null class by bookValues, and by updateShelfType and
     * the folder methods when a book returns to the shelf; it is also the default of booklist's
     * class column.
     */
    private static final String SHELF_CLASS = "书架";

    static final String TABLE_BOOK = "booklist";
    static final String TABLE_SHELF = "shelfitem";
    /** booklist columns and their types, also used by DBUpgrader to add missing ones */
    static final String[][] BOOK_COLUMNS = {
            {"path", "TEXT"},
            {"name", "TEXT"},
            {"author", "TEXT"},
            {"coverpath", "TEXT"},
            {"charset", "TEXT"},
            {"readposition", "TEXT"},
            {"lastpagetitle", "TEXT"},
            {"booklanguage", "TEXT"},
            {"bookid", "INTEGER DEFAULT 0"},
            {"type", "INTEGER DEFAULT 0"},
            {"shelforderweight", "INTEGER DEFAULT 0"},
            {"shelfhide", "INTEGER DEFAULT 0"},
            {"class", "TEXT DEFAULT '" + SHELF_CLASS + "'"},
    };

    /**
     * Created on the first getInstance call; that method is synchronized, so two threads cannot
     * create two instances.
     */
    private static DBAdapter sInstance;

    private SQLiteOpenHelper mHelper;
    /**
     * Null until the first open; open replaces both the helper and this handle whenever the handle
     * is null or closed.
     */
    private SQLiteDatabase mDB;

    private DBAdapter() {
    }

    public static synchronized DBAdapter getInstance() {
        if (sInstance == null) {
            sInstance = new DBAdapter();
        }
        return sInstance;
    }

    /** The shelf itself (and no class at all) is the system class; every other class is a folder. */
    public static boolean isSystemClassName(String className) {
        return TextUtils.isEmpty(className) || SHELF_CLASS.equals(className);
    }

    /** Opens iReader.db anew for this start of the app (a handle of an earlier start is closed). */
    public synchronized void init() {
        if (mDB != null && mDB.isOpen()) {
            mDB.close();
        }
        // Clearing the field makes open build a new helper and handle on this call, whatever state
        // the old handle was in.
        mDB = null;
        open();
    }

    public synchronized void open() {
        if (mDB == null || !mDB.isOpen()) {
            mHelper = new OpenHelper(APP.getAppContext());
            // getWritableDatabase runs OpenHelper's onCreate or onUpgrade as needed, then onOpen,
            // so the tables exist before any query below.
            mDB = mHelper.getWritableDatabase();
        }
    }

    synchronized SQLiteDatabase getDatabase() {
        // Each query below goes through here, so a handle closed elsewhere is reopened before use.
        open();
        return mDB;
    }

    public synchronized void beginTransaction() {
        // These wrap the handle's own transaction calls for callers batching several updates:
        // beginTransaction first, endTransaction in a finally block, and the changes are kept only
        // if setTransactionSuccessful ran in between.
        getDatabase().beginTransaction();
    }

    public synchronized void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public synchronized void endTransaction() {
        getDatabase().endTransaction();
    }

    public synchronized Cursor execRawQuery(String sql) {
        // The caller owns the returned cursor and must close it.
        return getDatabase().rawQuery(sql, null);
    }

    // ---------------------------------------------------------------- books

    public static ArrayList<BookItem> queryALLBook() {
        // Rows come back in _id order, which is insertion order.
        return getInstance().queryBooks(null, null);
    }

    public synchronized BookItem queryBook(String path) {
        // The unique index on path allows at most one match; null when the path is unknown.
        ArrayList<BookItem> list = queryBooks("path = ?", new String[]{path});
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized BookItem queryBook(long id) {
        ArrayList<BookItem> list = queryBooks("_id = ?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    private synchronized ArrayList<BookItem> queryBooks(String where, String[] args) {
        ArrayList<BookItem> list = new ArrayList<>();
        // where null selects every row; results are sorted by _id.
        Cursor c = getDatabase().query(TABLE_BOOK, null, where, args, null, null, "_id");
        try {
            while (c.moveToNext()) {
                list.add(readBook(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Columns are looked up by name, so the column order of the table does not matter; any nonzero
     * shelfhide counts as hidden.
     */
    private static BookItem readBook(Cursor c) {
        BookItem item = new BookItem();
        item.mID = c.getLong(c.getColumnIndex("_id"));
        item.mFile = c.getString(c.getColumnIndex("path"));
        item.mName = c.getString(c.getColumnIndex("name"));
        item.mAuthor = c.getString(c.getColumnIndex("author"));
        item.mCoverPath = c.getString(c.getColumnIndex("coverpath"));
        item.mCharset = c.getString(c.getColumnIndex("charset"));
        item.mReadPosition = c.getString(c.getColumnIndex("readposition"));
        item.mLastPageTitle = c.getString(c.getColumnIndex("lastpagetitle"));
        item.mBookLanguage = c.getString(c.getColumnIndex("booklanguage"));
        item.mBookID = c.getInt(c.getColumnIndex("bookid"));
        item.mType = c.getInt(c.getColumnIndex("type"));
        item.mShelfOrderWeight = c.getInt(c.getColumnIndex("shelforderweight"));
        item.mShelfHide = c.getInt(c.getColumnIndex("shelfhide")) != 0;
        item.mClass = c.getString(c.getColumnIndex("class"));
        return item;
    }

    /**
     * _id is left out, so insert assigns it and update keeps it. An empty or null class is stored
     * as SHELF_CLASS, so a shelf book's row never holds an empty class.
     */
    private static ContentValues bookValues(BookItem item) {
        ContentValues cv = new ContentValues();
        cv.put("path", item.mFile);
        cv.put("name", item.mName);
        cv.put("author", item.mAuthor);
        cv.put("coverpath", item.mCoverPath);
        cv.put("charset", item.mCharset);
        cv.put("readposition", item.mReadPosition);
        cv.put("lastpagetitle", item.mLastPageTitle);
        cv.put("booklanguage", item.mBookLanguage);
        cv.put("bookid", item.mBookID);
        cv.put("type", item.mType);
        cv.put("shelforderweight", item.mShelfOrderWeight);
        cv.put("shelfhide", item.mShelfHide ? 1 : 0);
        cv.put("class", isSystemClassName(item.mClass) ? SHELF_CLASS : item.mClass);
        return cv;
    }

    /** Stores the book and, unless it is hidden, puts it first on the shelf (or first in its folder). */
    public synchronized long insertBook(BookItem item) {
        SQLiteDatabase db = getDatabase();
        // The book row and its shelf entry share one transaction: if addShelfItem throws,
        // setTransactionSuccessful is skipped and the book row is rolled back too.
        db.beginTransaction();
        try {
            // insert returns -1 when it fails, for example on a second row with the same path,
            // which the unique index rejects. The shelf entry is then skipped, and -1 is still
            // written into item and returned.
            item.mID = db.insert(TABLE_BOOK, null, bookValues(item));
            if (item.mID > 0 && !item.mShelfHide) {
                addShelfItem(item.mID, item.mClass);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return item.mID;
    }

    /** Updates the book row by its id, or by its path when it has no id. */
    public synchronized int updateBook(BookItem item) {
        // Matching by path covers an item that was built without a database id; when nothing
        // matches, 0 rows are reported.
        if (item.mID > 0) {
            return getDatabase().update(TABLE_BOOK, bookValues(item), "_id = ?", new String[]{String.valueOf(item.mID)});
        }
        return getDatabase().update(TABLE_BOOK, bookValues(item), "path = ?", new String[]{item.mFile});
    }

    /** Removes the book row and its shelf entry; a folder left empty goes too. */
    public synchronized void deleteBook(String path) {
        BookItem item = queryBook(path);
        if (item == null) {
            return;
        }
        SQLiteDatabase db = getDatabase();
        db.delete(TABLE_BOOK, "_id = ?", new String[]{String.valueOf(item.mID)});
        // Excluding type 2 keeps folder rows, whose shelfItemId is 0, out of this delete.
        db.delete(TABLE_SHELF, "shelfItemId = ? AND shelfItemType <> 2", new String[]{String.valueOf(item.mID)});
        // The folder check uses the class from the booklist row read above, not the class stored
        // in shelfitem.
        deleteFolderIfIsEmpty(item.mClass);
    }

    /** Books without a language get the app's current language. */
    public synchronized void updateBooksLanguageInfo(ArraySet<Integer> bookIds) {
        // Takes the language of the app resources' locale, for example "zh" or "en", and falls
        // back to the JVM default locale when that is empty.
        String language = APP.getAppContext().getResources().getConfiguration().locale.getLanguage();
        if (TextUtils.isEmpty(language)) {
            language = Locale.getDefault().getLanguage();
        }
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("booklanguage", language);
            for (Integer bookId : bookIds) {
                // Only rows whose language is null or empty change. Every row sharing one bookid
                // is updated, so an id of 0 reaches every local book.
                db.update(TABLE_BOOK, cv, "bookid = ? AND (booklanguage IS NULL OR booklanguage = '')",
                        new String[]{String.valueOf(bookId)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The book with its place on the shelf, or null. */
    public synchronized BookInfo queryBookWithHolder(long id) {
        BookItem item = queryBook(id);
        if (item == null) {
            return null;
        }
        BookInfo info = new BookInfo();
        info.id = item.mID;
        info.bookId = item.mBookID;
        info.bookName = item.mName;
        info.filePath = item.mFile;
        info.format = item.mType;
        info.type = item.mType;
        info.className = isSystemClassName(item.mClass) ? SHELF_CLASS : item.mClass;
        info.cartoonId = CartoonGridHelper.isCartoon(item) ? item.mBookID : 0;
        info.cartoonPath = item.mReadPosition;
        info.readProgress = item.mReadPosition;
        // Store books have bookid > 0 and get idType 1; local books get 0. cartoonId is set only
        // when CartoonGridHelper accepts the item.
        info.idType = item.mBookID > 0 ? 1 : 0;
        info.sourceId = item.mBookID;
        Cursor c = getDatabase().rawQuery("SELECT shelfItemType, shelfItemClass, shelfItemOrder, shelfItemOrderInFolder "
                + "FROM shelfitem WHERE shelfItemId = ? AND shelfItemType <> 2", new String[]{String.valueOf(id)});
        try {
            if (c.moveToFirst()) {
                // Type 1 is a book on the shelf and carries its own order. Any other type (3 or 4)
                // sits in a folder: it takes the folder row's shelf order and keeps its own folder
                // order. A hidden book has no entry, so both fields keep BookInfo's defaults.
                if (c.getInt(0) == 1) {
                    info.shelfOrder = c.getInt(2);
                } else {
                    info.shelfOrder = queryShelfOrderByClass(c.getString(1));
                    info.classOrder = c.getInt(3);
                }
            }
        } finally {
            c.close();
        }
        return info;
    }

    /** Number of books on the shelf, in folders included. */
    public synchronized int queryBookCount() {
        // Counts shelf entries rather than booklist rows, so hidden books are left out, while
        // books in folders (types 3 and 4) count.
        return queryInt("SELECT COUNT(*) FROM shelfitem WHERE shelfItemType <> 2", null, 0);
    }

    /** Online book ids of the books filed under the class. */
    public synchronized String[] queryStoreBookIdsByClass(String className) {
        ArrayList<String> ids = new ArrayList<>();
        // Local books, whose bookid is 0, are skipped; the numeric ids are returned as strings.
        Cursor c = getDatabase().rawQuery("SELECT bookid FROM booklist WHERE class = ? AND bookid > 0",
                new String[]{className});
        try {
            while (c.moveToNext()) {
                ids.add(String.valueOf(c.getInt(0)));
            }
        } finally {
            c.close();
        }
        return ids.toArray(new String[0]);
    }

    public synchronized void updateBookClass(long id, String className) {
        ContentValues cv = new ContentValues();
        cv.put("class", className);
        getDatabase().update(TABLE_BOOK, cv, "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Renames the class only in booklist; the shelfitem rows are moved separately by
     * updateShelfClassByClass.
     */
    public synchronized void updateClass(String oldClass, String newClass) {
        ContentValues cv = new ContentValues();
        cv.put("class", newClass);
        getDatabase().update(TABLE_BOOK, cv, "class = ?", new String[]{oldClass});
    }

    // ---------------------------------------------------------------- shelf

    /** Folder names, in shelf order. */
    public synchronized ArrayList<String> queryShelfItemAllClass() {
        ArrayList<String> list = new ArrayList<>();
        Cursor c = getDatabase().rawQuery("SELECT shelfItemClass FROM shelfitem WHERE shelfItemType = 2 "
                + "ORDER BY shelfItemOrder", null);
        try {
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Folder names, in shelf order. */
    public synchronized LinkedList<String> queryAllClassify() {
        // A new list is returned, so callers may change it without touching the query result.
        return new LinkedList<>(queryShelfItemAllClass());
    }

    /**
     * The books of a folder in folder order: the book table's columns (_id is the book id) plus
     * shelfItemOrderInFolder. columns null gives all of them, orderBy null the folder order.
     */
    public synchronized Cursor queryShelfItemBooks(String className, String[] columns, String orderBy) {
        // columns and orderBy are placed into the SQL text as they are, so they must be column
        // expressions over b and s. Only className is bound as an argument.
        String select = columns == null ? "b.*, s.shelfItemOrderInFolder" : TextUtils.join(", ", columns);
        String order = orderBy == null ? "s.shelfItemOrderInFolder" : orderBy;
        return getDatabase().rawQuery("SELECT " + select + " FROM booklist b JOIN shelfitem s ON s.shelfItemId = b._id "
                + "WHERE s.shelfItemType = 3 AND s.shelfItemClass = ? ORDER BY " + order, new String[]{className});
    }

    /** The shelfitem rows of the books in a folder, in folder order. */
    public synchronized Cursor queryShelfInFolderItemsByClass(String className) {
        return getDatabase().rawQuery("SELECT * FROM shelfitem WHERE shelfItemType = 3 AND shelfItemClass = ? "
                + "ORDER BY shelfItemOrderInFolder", new String[]{className});
    }

    public synchronized boolean queryIfExistClassNameFolder(String className) {
        return queryInt("SELECT COUNT(*) FROM shelfitem WHERE shelfItemType = 2 AND shelfItemClass = ?",
                new String[]{className}, 0) > 0;
    }

    public synchronized int queryShelfOrderById(long id) {
        // Gives -1 both when the book has no entry and when it sits in a folder, since folder
        // books keep shelfItemOrder -1.
        return queryInt("SELECT shelfItemOrder FROM shelfitem WHERE shelfItemId = ? AND shelfItemType <> 2",
                new String[]{String.valueOf(id)}, -1);
    }

    public synchronized int queryShelfOrderByClass(String className) {
        // Gives -1 when no folder row has that class.
        return queryInt("SELECT shelfItemOrder FROM shelfitem WHERE shelfItemType = 2 AND shelfItemClass = ?",
                new String[]{className}, -1);
    }

    /** Smallest order inside the folder, 0 for an empty folder. */
    public synchronized int queryFirstInFolderOrder(String className) {
        // MIN over no rows is NULL, which queryInt turns into 0. addShelfItem subtracts 1 from the
        // result: with folder orders 0 and 1, the new book gets -1 and comes first.
        return queryInt("SELECT MIN(shelfItemOrderInFolder) FROM shelfitem WHERE shelfItemType = 3 AND shelfItemClass = ?",
                new String[]{className}, 0);
    }

    /** Largest order on the shelf, 0 for an empty shelf. */
    public synchronized int queryLastOrder() {
        // Only shelf-level rows count; books in folders hold -1 and never raise the maximum.
        return queryInt("SELECT MAX(shelfItemOrder) FROM shelfitem WHERE shelfItemType IN (1, 2)", null, 0);
    }

    /**
     * Sets type; type 1 also files the book on the shelf itself, out of its folder.
     */
    public synchronized void updateShelfType(long id, int type) {
        ContentValues cv = new ContentValues();
        cv.put("shelfItemType", type);
        // Turning a book into type 1 resets its class in both tables and drops its folder order.
        // Its shelf order is left as it is, so callers set it separately. Any other type changes
        // only shelfItemType.
        if (type == 1) {
            cv.put("shelfItemClass", SHELF_CLASS);
            cv.put("shelfItemOrderInFolder", -1);
            updateBookClass(id, SHELF_CLASS);
        }
        // The type <> 2 filter here and in the other book-id updates keeps folder rows, which hold
        // shelfItemId 0, out of reach.
        getDatabase().update(TABLE_SHELF, cv, "shelfItemId = ? AND shelfItemType <> 2", new String[]{String.valueOf(id)});
    }

    /** Rewrites the book's shelf entry; a book without one gets it. */
    public synchronized void updateShelfItemAll(long id, String className, int orderInFolder, int shelfOrder, int type) {
        ContentValues cv = new ContentValues();
        cv.put("shelfItemClass", className);
        cv.put("shelfItemOrderInFolder", orderInFolder);
        cv.put("shelfItemOrder", shelfOrder);
        cv.put("shelfItemType", type);
        int n = getDatabase().update(TABLE_SHELF, cv, "shelfItemId = ? AND shelfItemType <> 2",
                new String[]{String.valueOf(id)});
        // update returns the number of rows changed; 0 means the book has no entry, so the same
        // values plus the book id are inserted.
        if (n == 0) {
            cv.put("shelfItemId", id);
            getDatabase().insert(TABLE_SHELF, null, cv);
        }
    }

    public synchronized void insertShelfItemFolder(String className, int shelfOrder) {
        ContentValues cv = new ContentValues();
        // A folder row is found by its class name, not by shelfItemId, and it sits on the shelf
        // itself, so it has no folder order.
        cv.put("shelfItemId", 0);
        cv.put("shelfItemClass", className);
        cv.put("shelfItemType", 2);
        cv.put("shelfItemOrder", shelfOrder);
        cv.put("shelfItemOrderInFolder", -1);
        getDatabase().insert(TABLE_SHELF, null, cv);
    }

    public synchronized void updateShelfClassByClass(String oldClass, String newClass) {
        ContentValues cv = new ContentValues();
        cv.put("shelfItemClass", newClass);
        // Moves every row of the class, the folder row and its books alike, so a renamed folder
        // keeps its books; booklist is renamed through updateClass.
        getDatabase().update(TABLE_SHELF, cv, "shelfItemClass = ?", new String[]{oldClass});
    }

    public synchronized void updateShelfOrderById(long id, int order) {
        ContentValues cv = new ContentValues();
        cv.put("shelfItemOrder", order);
        getDatabase().update(TABLE_SHELF, cv, "shelfItemId = ? AND shelfItemType <> 2", new String[]{String.valueOf(id)});
    }

    public synchronized void updateShelfOrderByClass(String className, int order) {
        ContentValues cv = new ContentValues();
        cv.put("shelfItemOrder", order);
        getDatabase().update(TABLE_SHELF, cv, "shelfItemType = 2 AND shelfItemClass = ?", new String[]{className});
    }

    public synchronized void updateShelfOrderInFolder(long id, int order) {
        ContentValues cv = new ContentValues();
        cv.put("shelfItemOrderInFolder", order);
        getDatabase().update(TABLE_SHELF, cv, "shelfItemId = ? AND shelfItemType <> 2", new String[]{String.valueOf(id)});
    }

    /** Moves the shelf's books and folders with an order in [from, to] one place back. */
    public synchronized void updateShelfOrderByFolderPlus1FromTo(int from, int to) {
        shiftShelfOrder(from, to, 1);
    }

    public synchronized void updateShelfOrderPlus1FromTo(int from, int to) {
        shiftShelfOrder(from, to, 1);
    }

    public synchronized void updateShelfOrderSubtract1FromTo(int from, int to) {
        shiftShelfOrder(from, to, -1);
    }

    private void shiftShelfOrder(int from, int to, int delta) {
        // The bounds are sorted, so from and to may come in either order, and only shelf-level
        // rows (types 1 and 2) move. Example: shiftShelfOrder(5, 2, 1) turns orders 2..5 into 3..6
        // and frees place 2.
        getDatabase().execSQL("UPDATE shelfitem SET shelfItemOrder = shelfItemOrder + ? "
                + "WHERE shelfItemType IN (1, 2) AND shelfItemOrder BETWEEN ? AND ?",
                new Object[]{delta, Math.min(from, to), Math.max(from, to)});
    }

    /** Deletes the folder when no book is left in it. */
    public synchronized void deleteFolderIfIsEmpty(String className) {
        // The shelf class never has a folder row, so there is nothing to delete.
        if (isSystemClassName(className)) {
            return;
        }
        // Type 4 still counts as inside the folder, so a book being dragged out keeps its folder
        // until its type changes.
        int count = queryInt("SELECT COUNT(*) FROM shelfitem WHERE shelfItemType IN (3, 4) AND shelfItemClass = ?",
                new String[]{className}, 0);
        if (count == 0) {
            getDatabase().delete(TABLE_SHELF, "shelfItemType = 2 AND shelfItemClass = ?", new String[]{className});
        }
    }

    /**
     * Deletes the folder when the book id is the only one left in it; that book then takes the
     * folder's place on the shelf.
     */
    public synchronized void deleteFolderIfIsEmpty(String className, long id) {
        if (isSystemClassName(className)) {
            return;
        }
        // Counts only the folder's other books, so the given book may be inside the folder or not.
        int others = queryInt("SELECT COUNT(*) FROM shelfitem WHERE shelfItemType IN (3, 4) AND shelfItemClass = ? "
                + "AND shelfItemId <> ?", new String[]{className, String.valueOf(id)}, 0);
        if (others > 0) {
            return;
        }
        // Read before the delete, because the book takes over the folder row's order; this is -1
        // when no such folder exists.
        int order = queryShelfOrderByClass(className);
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_SHELF, "shelfItemType = 2 AND shelfItemClass = ?", new String[]{className});
            // Only a book that has an entry is moved. Example: a folder at order 4 holding only
            // this book: its row is deleted, and the book becomes type 1 at order 4, with the
            // shelf class in both tables.
            if (queryInt("SELECT COUNT(*) FROM shelfitem WHERE shelfItemId = ? AND shelfItemType <> 2",
                    new String[]{String.valueOf(id)}, 0) > 0) {
                updateBookClass(id, SHELF_CLASS);
                updateShelfItemAll(id, SHELF_CLASS, -1, order, 1);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Brings the shelf in line with the book table: entries of deleted books go, visible books
     * without an entry get one, empty folders go.
     */
    public synchronized void checkBookShelfTable() {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            // The steps run in this order: entries of deleted books go first; then missing entries
            // are added, which may create folders; last, folders without type 3 or 4 books are
            // removed, including any emptied by the first step.
            db.execSQL("DELETE FROM shelfitem WHERE shelfItemType <> 2 AND shelfItemId NOT IN (SELECT _id FROM booklist)");
            // Hidden books get no entry. Rows come in _id order and each added book goes in front
            // of the previous one, so the newest ends up first.
            Cursor c = db.rawQuery("SELECT _id, class FROM booklist WHERE shelfhide = 0 AND _id NOT IN "
                    + "(SELECT shelfItemId FROM shelfitem WHERE shelfItemType <> 2) ORDER BY _id", null);
            try {
                while (c.moveToNext()) {
                    addShelfItem(c.getLong(0), c.getString(1));
                }
            } finally {
                c.close();
            }
            db.execSQL("DELETE FROM shelfitem WHERE shelfItemType = 2 AND shelfItemClass NOT IN "
                    + "(SELECT shelfItemClass FROM shelfitem WHERE shelfItemType IN (3, 4))");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Puts the book first on the shelf, or first in its folder (made first on the shelf when missing). */
    private void addShelfItem(long id, String className) {
        // The minimum over books and folders; an empty shelf gives 0, so the first book lands at
        // -1. Orders keep falling below zero as books are added.
        int first = queryInt("SELECT MIN(shelfItemOrder) FROM shelfitem WHERE shelfItemType IN (1, 2)", null, 0);
        if (isSystemClassName(className)) {
            updateShelfItemAll(id, SHELF_CLASS, -1, first - 1, 1);
        } else {
            if (!queryIfExistClassNameFolder(className)) {
                // A folder created here takes the first shelf place itself. Its book is given
                // shelf order -1 and a folder order one below the folder's current smallest.
                insertShelfItemFolder(className, first - 1);
            }
            updateShelfItemAll(id, className, queryFirstInFolderOrder(className) - 1, -1, 3);
        }
    }

    // ---------------------------------------------------------------- other tables

    /** Drops highlights whose book is gone and gives older tables the color column. */
    public synchronized void updateHighLightTable() {
        SQLiteDatabase db = getDatabase();
        // The column is added only when missing, because SQLite rejects adding a column that
        // already exists.
        if (!hasColumn(db, "highlight", "color")) {
            db.execSQL("ALTER TABLE highlight ADD COLUMN color INTEGER DEFAULT 0");
        }
        // A highlight's bookid is matched against booklist _id, not booklist bookid.
        db.execSQL("DELETE FROM highlight WHERE bookid NOT IN (SELECT _id FROM booklist)");
    }

    public synchronized void createMagazineTable() {
        getDatabase().execSQL("CREATE TABLE IF NOT EXISTS magazine (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name TEXT UNIQUE, sortorder INTEGER DEFAULT 0)");
    }

    /** Makes sure the catch-all "other" magazine group exists, sorted last. */
    public synchronized void addOtherMagazine() {
        createMagazineTable();
        // INSERT OR IGNORE against the UNIQUE name keeps a single "other" row, and
        // Integer.MAX_VALUE places it after every other sortorder.
        getDatabase().execSQL("INSERT OR IGNORE INTO magazine (name, sortorder) VALUES (?, ?)",
                new Object[]{"other", Integer.MAX_VALUE});
    }

    static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        // table_info returns one row per column, with its name in the name column. The table name
        // is placed into the SQL text, so it must be a plain identifier; names are compared
        // ignoring case, as SQLite does.
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (c.moveToNext()) {
                if (column.equalsIgnoreCase(c.getString(c.getColumnIndex("name")))) {
                    return true;
                }
            }
        } finally {
            c.close();
        }
        return false;
    }

    private int queryInt(String sql, String[] args, int def) {
        Cursor c = getDatabase().rawQuery(sql, args);
        try {
            // A missing row and a NULL value (MIN or MAX over no rows) both give def.
            if (c.moveToFirst() && !c.isNull(0)) {
                return c.getInt(0);
            }
        } finally {
            c.close();
        }
        return def;
    }

    private static void createTables(SQLiteDatabase db) {
        // booklist is built from BOOK_COLUMNS, so a column added there appears in newly created
        // databases; IF NOT EXISTS turns repeated calls into no-ops.
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS booklist (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String[] col : BOOK_COLUMNS) {
            sb.append(", ").append(col[0]).append(' ').append(col[1]);
        }
        db.execSQL(sb.append(")").toString());
        // This index is what makes queryBook(path) return at most one row and makes a second
        // insert of the same path fail.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS booklist_path ON booklist (path)");
        db.execSQL("CREATE TABLE IF NOT EXISTS shelfitem (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "shelfItemId INTEGER, shelfItemClass TEXT, shelfItemType INTEGER, "
                + "shelfItemOrder INTEGER DEFAULT 0, shelfItemOrderInFolder INTEGER DEFAULT -1)");
        db.execSQL("CREATE TABLE IF NOT EXISTS highlight (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "bookid INTEGER, positionstart TEXT, positionend TEXT, summary TEXT, remark TEXT, "
                + "color INTEGER DEFAULT 0, time INTEGER)");
    }

    private static class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            createTables(db);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            // a database copied in from a backup may lack tables
            if (!db.isReadOnly()) {
                createTables(db);
            }
        }
    }
}
