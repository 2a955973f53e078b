package reader;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

import book.BookInfo;

/**
 * Opens a book in the reader screen (extras "FilePath" and "readProgress", as the shelf does, and
 * "openChapterId" for a book downloaded from a link).
 */
public class BookOpener {

    public static void openBook(Activity activity, BookInfo book) {
        if (book == null) {
            return;
        }
        openFile(activity, book.filePath, book.readProgress);
    }

    /** Opens the book file at a path; a null activity or path does nothing. */
    public static void openFile(Activity activity, String filePath, String readProgress) {
        openFile(activity, filePath, readProgress, -1);
    }

    /** The same, at the chapter openChapterId (from 0) when it is not -1. */
    public static void openFile(Activity activity, String filePath, String readProgress, int openChapterId) {
        if (activity == null || filePath == null) {
            return;
        }
        Intent intent = new Intent(activity, Activity_BookBrowser_TXT.class);
        intent.putExtra("FilePath", filePath);
        if (readProgress != null) {
            intent.putExtra("readProgress", readProgress);
        }
        if (openChapterId >= 0) {
            intent.putExtra("openChapterId", openChapterId);
        }
        activity.startActivity(intent);
    }
}
