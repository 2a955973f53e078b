package com.torbedor.iReader.nativeBookStore.helper;

import android.content.Context;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;

import java.io.File;

/**
 * Startup of the book store: makes sure the directory store books download to exists and starts
 * the store's page stack empty.
 */
public class BookStoreHelper {

    private static final BookStoreHelper instance = new BookStoreHelper();

    public static BookStoreHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        new File(PATH.getBooksDir()).mkdirs();
        BookStoreFragmentManager.getInstance().init();
    }
}
