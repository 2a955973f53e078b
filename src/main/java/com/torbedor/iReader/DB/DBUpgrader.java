package com.torbedor.iReader.DB;

import android.database.sqlite.SQLiteDatabase;

/**
 * Brings an older iReader.db (e.g. one restored from a backup) up to the current book table:
 * columns it lacks are added with their defaults.
 */
public class DBUpgrader {
    private static DBUpgrader sInstance;

    private DBUpgrader() {
    }

    public static synchronized DBUpgrader getInstance() {
        if (sInstance == null) {
            sInstance = new DBUpgrader();
        }
        return sInstance;
    }

    public void upgrade() {
        DBAdapter adapter = DBAdapter.getInstance();
        synchronized (adapter) {
            SQLiteDatabase db = adapter.getDatabase();
            for (String[] col : DBAdapter.BOOK_COLUMNS) {
                if (!DBAdapter.hasColumn(db, DBAdapter.TABLE_BOOK, col[0])) {
                    db.execSQL("ALTER TABLE " + DBAdapter.TABLE_BOOK + " ADD COLUMN " + col[0] + " " + col[1]);
                }
            }
        }
    }
}
