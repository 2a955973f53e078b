/*
 * Feeds a ViewPager with one BookDetailFrameLayout per book in the given list. Each page's layout
 * is cached by position and rebound when that position is instantiated again. Clicks from any
 * page's detail view go through PageClickForwarder to the single page click listener set on this
 * adapter.
 */
package com.torbedor.iReader.bookshelf.ui.bookDetail;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

import book.BookInfo;

public class BookDetailPagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<BookInfo> books;
    /**
     * Keyed by position and only ever added to. destroyItem only detaches the view, so each
     * position keeps its layout for the adapter's lifetime.
     */
    private HashMap<Integer, BookDetailFrameLayout> layoutCache;
    /**
     * Package-visible so that PageClickForwarder reads it at click time; a listener set later
     * still reaches pages that already exist.
     */
    PageClickListener pageClickListener;
    private BookDetailFrameLayout.DetailClickListener detailClickListener = new PageClickForwarder(this);

    public interface PageClickListener {
        void onPageClick();
    }

    public BookDetailPagerAdapter(Context context, ArrayList<BookInfo> books) {
        this.books = books;
        this.context = context;
        this.layoutCache = new HashMap<>();
    }

    @Override
    public int getCount() {
        if (this.books == null) {
            return 0;
        }
        return this.books.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BookInfo book = this.books.get(position);
        BookDetailFrameLayout bookRoot;
        // A cached layout is rebound to whichever book now sits at this position, so it follows
        // changes to the list.
        if (this.layoutCache.containsKey(Integer.valueOf(position))) {
            bookRoot = this.layoutCache.get(Integer.valueOf(position));
            bookRoot.bindBook(Long.valueOf(book.id));
        } else {
            bookRoot = new BookDetailFrameLayout(this.context, Long.valueOf(book.id));
            this.layoutCache.put(Integer.valueOf(position), bookRoot);
        }
        bookRoot.setClickListener(this.detailClickListener);
        // A cached layout must already have been detached by destroyItem, because Android rejects
        // adding a view that still has a parent.
        container.addView(bookRoot);
        return bookRoot;
    }

    public void setPageClickListener(PageClickListener listener) {
        this.pageClickListener = listener;
    }

    // pages are always rebuilt on data change
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
