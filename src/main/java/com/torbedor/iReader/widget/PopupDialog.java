/*
 * Builds a padded vertical list inside a title-less dialog and fills it from a server
 * recommendation request. requestBooks sends the request through NetRequest and parses the reply
 * on the network thread. It then posts the result to the main thread, where onBooksLoaded clears
 * the loading flag, stores the books and rebuilds the rows. Closing the dialog empties
 * pendingBooks, so hasPendingBooks turns false until the next successful load.
 */
package com.torbedor.iReader.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.nativeBookStore.BookOpener;
import com.torbedor.iReader.nativeBookStore.model.CommendBook;
import com.torbedor.net.NetRequest;
import com.torbedor.read.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Popup with the books the server recommends for the shelf. requestBooks loads them; show lists
 * the books of the last successful load, which stay pending until the popup is closed. A tap on a
 * book opens it as the store does.
 */
public class PopupDialog extends Dialog {
    /** Path of the recommendation request on the app server; num is the number of books. */
    private static final String RECOMMEND_PATH = "/app/app.php?ca=Bookshelf.Recommend&num=";

    /** Result of requestBooks, on the main thread; books is null when the request failed. */
    public interface BooksCallback {
        void onResult(boolean success, ArrayList<CommendBook> books);
    }

    private final LinearLayout listView;
    /**
     * Bound to the main looper so that results parsed on NetRequest's worker thread are handled on
     * the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ArrayList<CommendBook> pendingBooks = new ArrayList<>();
    /**
     * Set by requestBooks and cleared only in onBooksLoaded, so at most one request runs at a
     * time.
     */
    private boolean loading;

    public PopupDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp converted to pixels; at density 1.5 this is 24 px on each side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        listView.setPadding(pad, pad, pad, pad);
        setContentView(listView);
        setOnDismissListener(dialog -> pendingBooks = new ArrayList<>());
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasPendingBooks() {
        return !pendingBooks.isEmpty();
    }

    /** Asks the server for count recommended books; ignored while a request is running. */
    public void requestBooks(int count, BooksCallback callback) {
        if (loading) {
            return;
        }
        loading = true;
        NetRequest request = new NetRequest();
        request.setListener((req, eventType, data) -> {
            // Any event other than EVENT_FINISH, such as EVENT_ERROR, becomes a null list, which
            // onBooksLoaded reports as a failure.
            ArrayList<CommendBook> books = eventType == NetRequest.EVENT_FINISH ? parseBooks((String) data) : null;
            mainHandler.post(() -> onBooksLoaded(books, callback));
        });
        // With count 6 the path ends in num=6.
        request.get(URL.appendParams(RECOMMEND_PATH + count), null);
    }

    private void onBooksLoaded(ArrayList<CommendBook> books, BooksCallback callback) {
        loading = false;
        // A failed load leaves the earlier books and rows as they were.
        if (books != null) {
            pendingBooks = books;
            fillList();
        }
        if (callback != null) {
            callback.onResult(books != null, books);
        }
    }

    /** Reads {"code":0,"body":[{book_id,type,book_name,file_name,download_url}, ...]}; null on a failure. */
    static ArrayList<CommendBook> parseBooks(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // A missing code reads as -1, so only an explicit 0 counts as success.
            if (json.optInt("code", -1) != 0) {
                return null;
            }
            JSONArray body = json.optJSONArray("body");
            ArrayList<CommendBook> books = new ArrayList<>();
            // A missing body gives an empty list, not null, so the load still succeeds with no
            // books.
            for (int i = 0; body != null && i < body.length(); i++) {
                // getJSONObject throws on a non-object entry, and the catch below turns the whole
                // reply into null.
                JSONObject item = body.getJSONObject(i);
                CommendBook book = new CommendBook();
                book.book_id = item.optInt("book_id");
                // Defaults to "0" because the click handler parses type as an int.
                book.type = item.optString("type", "0");
                book.book_name = item.optString("book_name");
                book.file_name = item.optString("file_name");
                book.download_url = item.optString("download_url");
                books.add(book);
            }
            return books;
        } catch (Exception e) {
            return null;
        }
    }

    private void fillList() {
        listView.removeAllViews();
        int pad = (int) (8 * getContext().getResources().getDisplayMetrics().density);
        TextView title = new TextView(getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setText(R.string.bookshelf_recommend_title);
        listView.addView(title);
        for (CommendBook book : pendingBooks) {
            TextView name = new TextView(getContext());
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            name.setPadding(0, pad, 0, pad);
            name.setText(book.book_name);
            name.setOnClickListener(v -> {
                // Dismissing first clears pendingBooks, but the lambda holds its own reference to
                // book, so the values passed on stay valid.
                dismiss();
                BookOpener.getInstance().openBook(String.valueOf(book.book_id), book.book_name, Integer.parseInt(book.type), 0);
            });
            listView.addView(name);
        }
    }
}
