/*
 * Click listener for a book cell in StoreFlexGirdView: it records the source page on the book,
 * passes the click to the book click handler, and logs an analytics event.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.nativeBookStore.model.BookEntity;

import navigation.BookClickHandler;

class FlexGirdClickListener implements View.OnClickListener {
    final StoreFlexGirdView grid;

    FlexGirdClickListener(StoreFlexGirdView grid) {
        this.grid = grid;
    }

    @Override
    public void onClick(View view) {
        // The clicked view must carry its BookEntity as its tag.
        BookEntity book = (BookEntity)view.getTag();
        book.setPrePageInfo("pp:channel_pt:manybooks_pi:" + book.getID());
        BookClickHandler.handleBookClick(this.grid.channelId, book.getValueType(), book, view);
        // For channel 12 the category is home_1_12, and the event label adds _booklist_ and the
        // book's id.
        String category = "home_1_" + this.grid.channelId;
        BEvent.gaEvent("NativeStoreActivity", category, category + "_booklist_" + book.mID, null);
    }
}
