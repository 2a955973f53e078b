package com.torbedor.iReader.app;

import com.torbedor.iReader.online.ui.booklist.BookListListener;
import com.torbedor.iReader.tools.FILE;

import android.text.TextUtils;

import api.BookListApi;

/**
 * For books chosen on the shelf: looks up the book lists matching their names and hands the result
 * to BookListLoadCallback, which shows the book-list dialogs.
 */
public class BookFilesProcessTask implements Runnable {
    private final String[] mFiles;
    private final BookListListener mListener;

    public BookFilesProcessTask(String[] files, BookListListener listener) {
        mFiles = files == null ? new String[0] : files;
        mListener = listener;
    }

    @Override
    public void run() {
        String[] names = new String[mFiles.length];
        for (int i = 0; i < mFiles.length; i++) {
            names[i] = FILE.getNameNoPostfix(mFiles[i]);
        }
        BookListApi.getInstance().search(TextUtils.join(" ", names), 0, 1, 20,
                new BookListLoadCallback(names, mListener));
    }
}
