/*
 * Passes a detail layout's click on to the pager adapter's page click listener, read at click time
 * so that a listener set later is still reached; with none set, the click is dropped.
 */
package com.torbedor.iReader.bookshelf.ui.bookDetail;

class PageClickForwarder implements BookDetailFrameLayout.DetailClickListener {
    final BookDetailPagerAdapter adapter;

    PageClickForwarder(BookDetailPagerAdapter bookDetailPagerAdapter) {
        this.adapter = bookDetailPagerAdapter;
    }

    @Override
    public void onDetailClick() {
        if (this.adapter.pageClickListener != null) {
            this.adapter.pageClickListener.onPageClick();
        }
    }
}
