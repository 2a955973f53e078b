/*
 * Pages through /account/asset/records for one book using PagedPresenter. Each list object becomes
 * a ChargeRecord, and completion and pages are passed to the AssetRecordView.
 */
package asset.presenter;

import asset.model.ChargeRecord;
import asset.view.AssetRecordView;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Loads the purchase records of one book from the server, one page per load() call.
 */
public class RecordPresenter extends PagedPresenter<ChargeRecord, AssetRecordView> {

    public RecordPresenter(AssetRecordView view, String bookId) {
        // A null book id is sent as empty. The singleton map cannot change, but PagedPresenter
        // copies it before adding page and size.
        super(view, "/account/asset/records", Collections.singletonMap("book_id", bookId == null ? "" : bookId));
    }

    @Override
    ChargeRecord parse(JSONObject json) {
        // Null entries return null here, which PagedPresenter then leaves out of the page.
        return json == null ? null : ChargeRecord.fromJson(json);
    }

    @Override
    void complete(AssetRecordView view, boolean success) {
        view.onLoadComplete(success);
    }

    @Override
    void show(AssetRecordView view, List<ChargeRecord> items, boolean hasMore) {
        view.showRecords(items, hasMore);
    }
}
