package com.torbedor.iReader.local.fileindex;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

/**
 * File helpers of the book index: the extensions scanned for, and adding a found file to the book
 * database (and shelf).
 */
public final class FileHelper {

    private FileHelper() {
    }

    public static final class Formats {
        /** Book file extensions (lower case, without the dot) looked for when scanning. */
        public static final String[] SUPPORTED_EXTENSIONS = {
                "txt", "epub", "umd", "chm", "htm", "html", "ebk2", "ebk3", "pdf", "mobi",
                "doc", "docx", "wps", "xls", "xlsx", "et", "ppt", "pptx", "dps"
        };

        private Formats() {
        }
    }

    /** Stores local files as books; with isToShelf they also get a place on the shelf. */
    public static class ShelfAdder {

        /**
         * True when the file is a book in the database afterwards (newly stored or already there).
         * addAll tells the item is added as part of the whole list, not as a picked one.
         */
        public boolean add(LocalFileItem item, boolean addAll, boolean isToShelf) {
            if (item == null || item.path == null || !new File(item.path).isFile()) {
                return false;
            }
            DBAdapter db = DBAdapter.getInstance();
            if (db.queryBook(item.path) != null) {
                return true;
            }
            BookItem book = new BookItem();
            book.mFile = item.path;
            book.mName = item.name != null ? item.name : FILE.getNameNoPostfix(item.path);
            book.mType = item.getIconType();
            book.mShelfHide = !isToShelf;
            return db.insertBook(book) > 0;
        }
    }
}
