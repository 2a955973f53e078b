package asset.presenter;

import asset.model.AssetBook;
import asset.view.AssetDownloadView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import presenter.ApiRequest;

/**
 * Loads the downloadable entries of one purchase record (book id + row key), one page per load() call.
 */
public class DownloadPresenter {

    private static final int PAGE_SIZE = 20;

    private AssetDownloadView view;
    private final String bookId;
    private final String rowKey;
    private int page;
    private boolean loading;
    private boolean done;

    public DownloadPresenter(AssetDownloadView view, String bookId, String rowKey) {
        this.view = view;
        this.bookId = bookId;
        this.rowKey = rowKey;
    }

    /** Asks for the next page; does nothing while a page is on its way or after the last one. */
    public synchronized void load() {
        if (loading || done || view == null) {
            return;
        }
        loading = true;
        final int next = page + 1;
        Map<String, String> params = new HashMap<>();
        params.put("book_id", bookId == null ? "" : bookId);
        params.put("row_key", rowKey == null ? "" : rowKey);
        params.put("page", String.valueOf(next));
        params.put("size", String.valueOf(PAGE_SIZE));
        ApiRequest.get("/account/asset/downloads", params, body -> onPage(next, body));
    }

    private void onPage(int next, JSONObject body) {
        AssetDownloadView target;
        boolean hasMore = false;
        List<AssetBook> books = new ArrayList<>();
        synchronized (this) {
            loading = false;
            target = view;
            if (body != null) {
                page = next;
                hasMore = body.optBoolean("has_more");
                done = !hasMore;
                JSONArray list = body.optJSONArray("list");
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        AssetBook book = AssetBook.fromJson(list.optJSONObject(i));
                        if (book != null) {
                            books.add(book);
                        }
                    }
                }
            }
        }
        if (target == null) {
            return;
        }
        // Completion first: it hides the loading state, then the appended page may show the empty state.
        target.onLoadComplete(body != null);
        if (body != null) {
            target.showBooks(books, hasMore);
        }
    }

    public synchronized void destroy() {
        view = null;
    }
}
