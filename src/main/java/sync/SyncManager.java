package sync;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import presenter.ApiRequest;

/**
 * Cloud sync of the shelf: a logged-in user's store books go to the app server, and the books the
 * server holds on that user's shelf are added to the local shelf. Logged out it does nothing.
 */
public class SyncManager {
    private static SyncManager sInstance;

    private SyncManager() {
    }

    public static synchronized SyncManager getInstance() {
        if (sInstance == null) {
            sInstance = new SyncManager();
        }
        return sInstance;
    }

    public void sync() {
        if (!Account.getInstance().isLogin()) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (int id : storeBookIds()) {
            ids.append(ids.length() > 0 ? "," : "").append(id);
        }
        ApiRequest.get("/sync/shelf", Collections.singletonMap("books", ids.toString()), this::addServerBooks);
    }

    private static Set<Integer> storeBookIds() {
        Set<Integer> ids = new HashSet<>();
        for (BookItem book : DBAdapter.queryALLBook()) {
            if (book.mBookID > 0) {
                ids.add(book.mBookID);
            }
        }
        return ids;
    }

    /** Adds the server's shelf books ({"list":[{book_id, name, author}]}) that the shelf lacks. */
    private synchronized void addServerBooks(JSONObject body) {
        JSONArray list = body == null ? null : body.optJSONArray("list");
        Set<Integer> have = storeBookIds();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null || have.contains(item.optInt("book_id"))) {
                continue;
            }
            BookItem book = new BookItem();
            book.mBookID = item.optInt("book_id");
            book.mName = item.optString("name");
            book.mAuthor = item.optString("author");
            book.mFile = PATH.getBooksDir() + book.mName + ".txt";
            book.mType = 1;
            DBAdapter.getInstance().insertBook(book);
        }
    }
}
