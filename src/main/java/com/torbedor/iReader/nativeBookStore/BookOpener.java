package com.torbedor.iReader.nativeBookStore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.CartoonGridHelper;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.FILE;

import app.comment.BundleKeys;

/**
 * Opens a store book by id and name: a cartoon (type 2) in the cartoon grid, a downloaded book
 * (books dir + name + .ebk3 for type 0, .epub otherwise) in the reader, and any other book on its
 * store detail page, where it can be downloaded.
 */
public class BookOpener {

    private static final BookOpener instance = new BookOpener();

    public static BookOpener getInstance() {
        return instance;
    }

    /** Where a downloaded store book of this name and type is kept. */
    public String getBookPath(String bookName, int bookType) {
        return PATH.getBooksDir() + bookName + (bookType == 0 ? ".ebk3" : ".epub");
    }

    public void openBook(String bookId, String bookName, int bookType, int chapter) {
        if (bookType == 2) {
            CartoonGridHelper.open(Integer.parseInt(bookId), chapter, 1);
            return;
        }
        String path = getBookPath(bookName, bookType);
        if (FILE.isExist(path)) {
            Activity current = APP.getCurrActivity();
            Context context = current != null ? current : APP.getAppContext();
            Intent intent = new Intent(context, Activity_BookBrowser_TXT.class);
            intent.putExtra("FilePath", path);
            if (current == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(BundleKeys.BOOK_ID, bookId);
        bundle.putString(BundleKeys.BOOK_NAME, bookName);
        BookStoreFragmentManager.getInstance().startFragment(1, bundle);
    }
}
