package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.local.fileindex.FileHelper;
import com.torbedor.iReader.local.fileindex.LocalFileItem;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/**
 * File operations of the folder browser: the book file filter and adding entries to the shelf.
 */
public final class FileOperations {

    private FileOperations() {
    }

    /** Accepts book files by extension (and folders when asked); hidden entries never. */
    public static class SuffixFilter implements FilenameFilter {
        /** Extensions the folder browser lists. */
        public static String[] suffixes = FileHelper.Formats.SUPPORTED_EXTENSIONS;

        private final String[] exts;
        private final boolean includeDirs;
        /** The entry last tested by accept. */
        protected File currentFile;

        public SuffixFilter(String[] exts, boolean includeDirs) {
            this.exts = exts;
            this.includeDirs = includeDirs;
        }

        @Override
        public boolean accept(File dir, String name) {
            currentFile = new File(dir, name);
            if (name.startsWith(".")) {
                return false;
            }
            if (currentFile.isDirectory()) {
                return includeDirs;
            }
            int dot = name.lastIndexOf('.');
            if (dot <= 0 || exts == null) {
                return false;
            }
            String ext = name.substring(dot + 1).toLowerCase(Locale.US);
            for (String e : exts) {
                if (ext.equals(e.toLowerCase(Locale.US))) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Stores folder entries as books, the same way as the book index does. */
    public static class ShelfManager {

        public boolean addToShelf(FileData.BookFormat book, boolean all, boolean toShelf) {
            if (book == null || book.file == null || book.isDirectory()) {
                return false;
            }
            LocalFileItem item = new LocalFileItem();
            item.type = book.type;
            item.initFromFile(book.file);
            return new FileHelper.ShelfAdder().add(item, all, toShelf);
        }
    }
}
