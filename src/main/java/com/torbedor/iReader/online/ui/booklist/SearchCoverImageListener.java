/*
 * Puts a loaded cover bitmap into a search result row. Rows are recycled, so the listener
 * remembers the holder's icon path when it is created. It applies the bitmap only if the bitmap is
 * valid and the holder still shows that same path; otherwise the late image is dropped.
 */
package com.torbedor.iReader.online.ui.booklist;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;

import util.BitmapUtils;

/**
 * Loaded cover of a result row; applied only if the row still shows the same icon path.
 */
class SearchCoverImageListener implements ImageListener {
    final ActivityBookListChannelSearch.SearchResultAdapter adapter;
    final ActivityBookListChannelSearch.ViewHolder holder;
    private final String iconPath;

    SearchCoverImageListener(ActivityBookListChannelSearch.SearchResultAdapter adapter,
                             ActivityBookListChannelSearch.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
        // Captured now, since holder.iconPath changes when the row is rebound to another item.
        this.iconPath = holder.iconPath;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        if (!BitmapUtils.isInvalid(response.bitmap) && iconPath != null && iconPath.equals(holder.iconPath)) {
            holder.coverView.setBitmap(response.bitmap);
        }
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
    }
}
