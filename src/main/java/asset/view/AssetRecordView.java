package asset.view;

import asset.model.ChargeRecord;

import java.util.List;

/**
 * Page that shows the purchase records of one book.
 */
public interface AssetRecordView {
    void showRecords(List<ChargeRecord> chargeRecordList, boolean hasMore);

    void onLoadComplete(boolean success);
}
