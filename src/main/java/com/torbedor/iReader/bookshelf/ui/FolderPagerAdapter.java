/*
 * Supplies one pager page per folder class name, each a new ViewGridFolder with its own
 * FolderAdapter over a fresh queryShelfItemBooks cursor for that class. Because getItemPosition
 * always answers POSITION_NONE, ViewPager drops and rebuilds every page on notifyDataSetChanged,
 * so setClassNames recreates all pages with new queries.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.DB.DBAdapter;

import app.mine.BookShelfFragment;

import java.util.ArrayList;

/**
 * Pages of the folder pager: a ViewGridFolder for each shelf folder class, with the folder's books
 * and the page index as view id.
 */
public class FolderPagerAdapter extends PagerAdapter {
    private final FragmentActivity activity;
    private final BookShelfFragment shelf;
    private ArrayList<String> classNames;

    public FolderPagerAdapter(FragmentActivity activity, ArrayList<String> classNames, BookShelfFragment shelf) {
        this.activity = activity;
        // A null list becomes empty, so getCount is 0 rather than failing.
        this.classNames = classNames == null ? new ArrayList<>() : classNames;
        this.shelf = shelf;
    }

    public void setClassNames(ArrayList<String> names) {
        classNames = names == null ? new ArrayList<>() : names;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return classNames.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String className = classNames.get(position);
        ViewGridFolder grid = new ViewGridFolder(activity);
        // The page index becomes the view id, so a page can be found by its position.
        grid.setId(position);
        grid.setAdapter(new FolderAdapter(activity,
                DBAdapter.getInstance().queryShelfItemBooks(className, null, null), className));
        grid.setClassName(className);
        grid.setShelfView(shelf);
        container.addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the grid view itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return classNames.get(position);
    }
}
