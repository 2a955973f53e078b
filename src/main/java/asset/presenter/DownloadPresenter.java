/*
 * Pages through /account/asset/downloads for one book id and row key, using PagedPresenter, which
 * adds page and size to this query. Each list object becomes an AssetBook. Completion goes to
 * onLoadComplete before each page goes to showBooks.
 */
package asset.presenter;

import asset.model.AssetBook;
import asset.view.AssetDownloadView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the downloadable entries of one purchase record (book id + row key), one page per load() call.
 */
public class DownloadPresenter extends PagedPresenter<AssetBook, AssetDownloadView> {

    public DownloadPresenter(AssetDownloadView view, String bookId, String rowKey) {
        super(view, "/account/asset/downloads", query(bookId, rowKey));
    }

    private static Map<String, String> query(String bookId, String rowKey) {
        Map<String, String> query = new HashMap<>();
        // Null ids are sent as empty values, so the query map never holds null.
        query.put("book_id", bookId == null ? "" : bookId);
        query.put("row_key", rowKey == null ? "" : rowKey);
        return query;
    }

    @Override
    AssetBook parse(JSONObject json) {
        // Unlike RecordPresenter, a null list entry is passed on to AssetBook.fromJson.
        return AssetBook.fromJson(json);
    }

    @Override
    void complete(AssetDownloadView view, boolean success) {
        view.onLoadComplete(success);
    }

    @Override
    void show(AssetDownloadView view, List<AssetBook> items, boolean hasMore) {
        view.showBooks(items, hasMore);
    }
}
