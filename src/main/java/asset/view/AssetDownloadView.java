package asset.view;

import asset.model.AssetBook;

import java.util.List;

/**
 * Page that shows the downloadable entries of one purchase record.
 */
public interface AssetDownloadView {
    void showBooks(List<AssetBook> assetBookList, boolean hasMore);

    void onLoadComplete(boolean success);
}
