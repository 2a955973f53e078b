package asset.presenter;

import asset.model.ChargeRecord;
import asset.view.AssetRecordView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import presenter.ApiRequest;

/**
 * Loads the purchase records of one book from the server, one page per load() call.
 */
public class RecordPresenter {

    private static final int PAGE_SIZE = 20;

    private AssetRecordView view;
    private final String bookId;
    private int page;
    private boolean loading;
    private boolean done;

    public RecordPresenter(AssetRecordView view, String bookId) {
        this.view = view;
        this.bookId = bookId;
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
        params.put("page", String.valueOf(next));
        params.put("size", String.valueOf(PAGE_SIZE));
        ApiRequest.get("/account/asset/records", params, body -> onPage(next, body));
    }

    private void onPage(int next, JSONObject body) {
        AssetRecordView target;
        boolean hasMore = false;
        List<ChargeRecord> records = new ArrayList<>();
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
                        JSONObject item = list.optJSONObject(i);
                        if (item != null) {
                            records.add(ChargeRecord.fromJson(item));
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
            target.showRecords(records, hasMore);
        }
    }

    public synchronized void destroy() {
        view = null;
    }
}
