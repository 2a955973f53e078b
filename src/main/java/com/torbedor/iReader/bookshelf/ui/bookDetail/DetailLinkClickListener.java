/*
 * Handles a click on the detail view's summary. When the owning layout has a book bound, it
 * records a behavior event with the book's mBookID and opens an online detail page whose address
 * ends with that id. It reads the owner's bookItem at click time, so rebinding the layout changes
 * which page opens.
 */
package com.torbedor.iReader.bookshelf.ui.bookDetail;

import android.view.View;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.URL;

class DetailLinkClickListener implements View.OnClickListener {
    final BookDetailFrameLayout owner;

    DetailLinkClickListener(BookDetailFrameLayout bookDetailFrameLayout) {
        this.owner = bookDetailFrameLayout;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.bookItem == null) {
            return;
        }
        BEvent.event("mu020401", this.owner.bookItem.mBookID);
        Online.openUrl(URL.appendParams("http://abs.books.example/zyhw/u/p/book.php?pk=CLIENT_BOOK_DETAIL&key=17B" + this.owner.bookItem.mBookID), -1, "");
    }
}
