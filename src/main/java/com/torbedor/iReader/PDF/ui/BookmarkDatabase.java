/*
 * Stores page bookmarks in one SQLite table through a singleton helper that is created on first
 * use and bound to the application context. Each row holds a file identity, a page index and an
 * added time. Lookups and deletions match either on identity alone or on identity plus page, and
 * readBookmark turns the cursor's current row back into a Bookmark. clearCache deletes, on a work
 * thread, the cache directories whose names come from a document's file name.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.util.regex.Pattern;

public class BookmarkDatabase extends SQLiteOpenHelper {

    public class BookmarkColumns {
        public final static String DB_NAME = "db_local_bookmarks";
        final static int DB_VERSION = 1;
        /**
         * Uses "if not exists", so running this on a database that already has the table does
         * nothing.
         */
        final static String CREATE_TABLE_SQL = "CREATE TABLE if not exists "
                + BookmarkColumns.TABLE_NAME + " (_id integer primary key autoincrement, "
                + BookmarkColumns.COLUMN_FILE_IDENTITY + " text, "
                + BookmarkColumns.COLUMN_PAGE_INDEX + " integer, "
                + BookmarkColumns.COLUMN_ADDED_TIME + " integer, "
                + BookmarkColumns.COLUMN_EXT_FIELD + " text);";
        static final String TABLE_NAME = "t_local_bookmarks";
        static final String COLUMN_ADDED_TIME = "addedtime"; //时间戳
        static final String COLUMN_TAG = "tag";
        static final String COLUMN_FILE_IDENTITY = "fileidentity";
        static final String COLUMN_PAGE_INDEX = "pageindex"; //页面位置
        static final String COLUMN_EXT_FIELD = "extfield"; //预留字段
    }

    private static BookmarkDatabase instance;

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building a helper.
     */
    public static BookmarkDatabase getInstance() {
        if (instance == null) {
            synchronized (BookmarkDatabase.class) {
                if (instance == null) {
                    instance = new BookmarkDatabase(APP.getAppContext());
                }
            }
        }
        return instance;
    }

    private BookmarkDatabase(Context context) {
        super(context, BookmarkColumns.DB_NAME, null, BookmarkColumns.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(BookmarkColumns.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns all bookmarks of one document, newest added first; the caller owns the cursor and
     * must close it.
     */
    public Cursor queryBookmarks(String identity) {
        SQLiteDatabase db = super.getWritableDatabase();
        return db.query(BookmarkColumns.TABLE_NAME, null, BookmarkColumns.COLUMN_FILE_IDENTITY + "=?", new String[]{identity}, null, null, BookmarkColumns.COLUMN_ADDED_TIME + " desc");
    }

    public synchronized void insertBookmark(Bookmark bookmark) {
        SQLiteDatabase db = super.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(BookmarkColumns.COLUMN_ADDED_TIME, bookmark.getAddedTime());
        values.put(BookmarkColumns.COLUMN_FILE_IDENTITY, bookmark.getFileIdentity());
        values.put(BookmarkColumns.COLUMN_PAGE_INDEX, bookmark.getPageIndex());
        // Nothing checks for an existing row with the same identity and page, so adding a page
        // twice gives two rows; findBookmark then returns one of them and deleteBookmark removes
        // both.
        db.insert(BookmarkColumns.TABLE_NAME, null, values);
    }

    public synchronized void deleteAll() {
        SQLiteDatabase db = super.getWritableDatabase();
        db.delete(BookmarkColumns.TABLE_NAME, null, null);
    }

    public synchronized void deleteByFileIdentity(String identity) {
        SQLiteDatabase db = super.getWritableDatabase();
        db.delete(BookmarkColumns.TABLE_NAME, BookmarkColumns.COLUMN_FILE_IDENTITY + "=?", new String[]{identity});
    }

    public synchronized void deleteBookmark(Bookmark bookmark) {
        SQLiteDatabase db = super.getWritableDatabase();
        // The page index is bound as text, so page 12 becomes "12"; the integer affinity of
        // pageindex makes SQLite compare it equal to a stored 12.
        db.delete(BookmarkColumns.TABLE_NAME, BookmarkColumns.COLUMN_FILE_IDENTITY + "=? and " + BookmarkColumns.COLUMN_PAGE_INDEX + "=?", new String[]{bookmark.getFileIdentity(), bookmark.getPageIndex() + ""});
    }

    /**
     * Reads the row the cursor currently points at, so the caller must first move it onto a row;
     * columns are found by name, so their order in the table does not matter.
     */
    public synchronized Bookmark readBookmark(Cursor cursor) {
        Bookmark bookmark = new Bookmark();
        int addTimePos = cursor.getColumnIndex(BookmarkColumns.COLUMN_ADDED_TIME);
        int identityPos = cursor.getColumnIndex(BookmarkColumns.COLUMN_FILE_IDENTITY);
        int pageIndexPos = cursor.getColumnIndex(BookmarkColumns.COLUMN_PAGE_INDEX);

        long addTime = cursor.getLong(addTimePos);
        String identity = cursor.getString(identityPos);
        int pageIndex = cursor.getInt(pageIndexPos);

        bookmark.setAddedTime(addTime);
        bookmark.setFileIdentity(identity);
        bookmark.setPageIndex(pageIndex);
        return bookmark;

    }

    @Override
    public synchronized void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns null when no row matches or when reading fails; the finally block closes the cursor
     * on every path, including the early returns.
     */
    public synchronized Bookmark findBookmark(String identity, int pageIndex) {
        SQLiteDatabase db = super.getWritableDatabase();
        Cursor cursor = db.query(BookmarkColumns.TABLE_NAME, null, BookmarkColumns.COLUMN_FILE_IDENTITY + "=? and " + BookmarkColumns.COLUMN_PAGE_INDEX + "=?", new String[]{identity, pageIndex + ""}, null, null, null);
        try {
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                return readBookmark(cursor);
            }
            return null;
        } catch (Exception e) {
            LOG.E("spy", e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public void clearCache(String path) {
        // Returns at once; the scan and deletion run later on a work thread, so callers can't rely
        // on the directories being gone when this returns.
        APP.runOnWorkThread(() -> deleteCacheDirs(path));
    }

    // removes the cache directories of the document: "<bare name>_<page>", case and 《》 aside
    private static void deleteCacheDirs(String path) {
        try {
            File file = new File(path);
            // Example: for a file named 《Book》.PDF the lowercased name loses the brackets and
            // ".pdf" and becomes "book", so a directory named 《Book》_3 reduces to "book_3" and is
            // deleted.
            String name =
                    file.getName().toLowerCase().replace("《", "").replace("》", "").replace(".pdf", "");
            File baseDir = new File(PATH.getAnnoDir());
            File[] listDirs = baseDir.listFiles();
            // listFiles returns null when the annotation directory does not exist; the loop then
            // throws, and the catch below prints the error.
            for (File cacheDir : listDirs) {
                if (!cacheDir.isDirectory()) {
                    continue;
                }
                String cacheDirName = cacheDir.getName().toLowerCase().replace("《", "").replace("》", "");
                // Pattern.quote keeps dots or brackets in the name literal, and matches needs the
                // whole directory name to fit, so only digits may follow the underscore; "book_3"
                // matches, "book_3_x" does not.
                if (cacheDirName.matches(Pattern.quote(name) + "_\\d+")) {
                    FILE.deleteDirectory(cacheDir);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
