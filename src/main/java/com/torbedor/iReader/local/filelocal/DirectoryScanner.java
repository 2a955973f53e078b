/*
 * Lists one directory level for book files on a worker thread, sorts them by the sort type stored
 * in preferences, and marks those whose path is already in the book database. scanFiles hands a
 * ScanFileFilter to File.listFiles; the filter fills the result list and reports each entry,
 * reading cancelled and fileCount from this object. run then sorts the list, adds section headers
 * when sorting by name, matches paths against DBAdapter.queryALLBook, and ends by calling
 * onScanComplete from a finally block.
 */
package com.torbedor.iReader.local.filelocal;

import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.read.Book.BookItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DirectoryScanner implements Runnable {

    public static final long BUFFER_SIZE = 10240L;

    /**
     * Progress hooks: LocalFileOperator.scanDirectory calls onScanStateChanged before the scan
     * starts, ScanFileFilter calls onFileScanned once per collected entry with the running book
     * count, and run calls onScanComplete at the end with allComplete set to true.
     */
    public interface ScanCallback {
        void onScanComplete(ArrayList<FileData.BookFormat> result, boolean allComplete);

        void onFileScanned(FileData.BookFormat book, int totalCount);

        void onScanStateChanged(boolean isScanning);
    }

    private String path;
    private String[] suffixes;
    ScanCallback callback;
    /**
     * Read by ScanFileFilter before and after the suffix test; once it is true, no further entries
     * are collected.
     */
    boolean cancelled;
    /**
     * Reset to zero by scanFiles and raised by ScanFileFilter, but only for entries whose isBook
     * is true.
     */
    int fileCount;

    public DirectoryScanner(String path, String[] suffixes, ScanCallback callback) {
        this.cancelled = false;
        this.path = path;
        this.suffixes = suffixes;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Drops one trailing slash, so "/books/" becomes "/books", while the root "/" stays as it
        // is.
        if (path.endsWith("/") && path.length() > 1) {
            path = path.substring(0, path.length() - 1);
        }
        ArrayList<FileData.BookFormat> items = scanFiles();
        try {
            int sortType = SPHelper.getInstance().getInt("fileSortType", 1);
            Comparator<FileData.BookFormat> comparator = FileSortComparators.getComparator(sortType, true);
            // These returns still run the finally block, so onScanComplete receives the list
            // unsorted, the null list, or the sorted list left unmarked.
            if (items == null || items.isEmpty() || comparator == null) {
                return;
            }
            Collections.sort(items, comparator);
            switch (sortType) {
                case 1:
                    // Inserts header items into items in place, so the list passed to the callback
                    // already has its headers.
                    LocalFileOperator.getInstance().addSectionHeaders(items);
                    break;
            }
            ArrayList<BookItem> bookList = DBAdapter.queryALLBook();
            if (bookList == null || bookList.size() == 0) {
                return;
            }
            // Mark scanned files that are already stored in the book database
            for (BookItem book : bookList) {
                if (TextUtils.isEmpty(book.mFile)) {
                    continue;
                }
                // Only the first scanned entry with the same path is marked, because the loop
                // breaks after the match.
                for (FileData.BookFormat scanned : items) {
                    if (TextUtils.isEmpty(scanned.getPath()) || !scanned.getPath().equals(book.mFile)) {
                        continue;
                    }
                    scanned.marked = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (callback != null) {
                callback.onScanComplete(items, true);
            }
        }
    }


    private ArrayList<FileData.BookFormat> scanFiles() {
        try {
            fileCount = 0;
            File dir = new File(path);
            // Because of operator precedence, listing goes ahead when the directory exists, or
            // whenever the path is not exactly "/"; null is returned only when "/" is missing or
            // is not a directory.
            if (dir.exists() && dir.isDirectory() || !path.equals("/")) {
                ArrayList<FileData.BookFormat> result = new ArrayList<>();
                // The array that listFiles returns is ignored; results are gathered by the filter
                // as a side effect.
                dir.listFiles(new ScanFileFilter(this, suffixes, true, result));
                return result;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return null;
    }
}
