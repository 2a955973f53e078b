package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.mine.BookShelfFragment;

/**
 * Pager of the open folder: one ViewGridFolder page per shelf folder, each with the id of its
 * page index. Paging is off while the folder is being renamed.
 */
public class FolderViewPager extends ViewPager {
    private BookShelfFragment shelfView;

    public FolderViewPager(Context context) {
        super(context);
    }

    public FolderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShelfView(BookShelfFragment shelf) {
        shelfView = shelf;
    }

    private boolean isLocked() {
        return shelfView != null && shelfView.isFolderNameEditing();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !isLocked() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !isLocked() && super.onTouchEvent(ev);
    }
}
