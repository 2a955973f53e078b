package reader;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

import book.BookInfo;

/**
 * Opens a book in the reader screen (extras "FilePath" and "readProgress", as the shelf does).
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
        if (activity == null || filePath == null) {
            return;
        }
        Intent intent = new Intent(activity, Activity_BookBrowser_TXT.class);
        intent.putExtra("FilePath", filePath);
        if (readProgress != null) {
            intent.putExtra("readProgress", readProgress);
        }
        activity.startActivity(intent);
    }
}
