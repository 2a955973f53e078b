/*
 * Lists the books of one folder from a cursor whose rows carry the book id in _id, loading each
 * book through BookShelfAdapter.loadBook the first time its position is drawn and caching it by
 * position. Drawing goes through BookShelfAdapter.bind with the folder's class name, so each cell
 * knows its parent folder and shows the edit and selection state of the shared
 * BookshelfBookManager. notifyDataSetChanged empties the cache, and resetCursor closes a replaced
 * cursor before notifying.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torbedor.iReader.tools.Util;

/**
 * Adapter of an open folder's grid over the folder's book rows (column _id is the book id);
 * its cells know the folder's class name.
 */
public class FolderAdapter extends BaseAdapter {
    private final Context context;
    private final SparseArray<BookShelfAdapter.Cell> cells = new SparseArray<>();
    /**
     * Package-visible class name passed to bind as the parent folder of every cell.
     */
    String className;
    private Cursor cursor;

    public FolderAdapter(Context context, Cursor cursor, String className) {
        this.context = context;
        this.cursor = cursor;
        this.className = className;
    }

    public void resetCursor(Cursor newCursor) {
        if (cursor != null && cursor != newCursor) {
            Util.close(cursor);
        }
        cursor = newCursor;
        notifyDataSetChanged();
    }

    /**
     * True when every book of the folder is in the selection (and there is at least one).
     */
    public boolean isAllSelected() {
        int count = getCount();
        // An empty folder is never all selected, so a folder with no books returns false here.
        if (count == 0) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            // Ids come straight from the cursor, so this check loads no book data; one unselected
            // book ends it with false.
            if (!BookshelfBookManager.getInstance().containsBook(getItemId(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        cells.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public Object getItem(int position) {
        BookShelfAdapter.Cell cell = getCell(position);
        return cell == null ? null : cell.holder;
    }

    @Override
    public long getItemId(int position) {
        // -1 signals that no row exists; getCell then returns null and caches nothing.
        if (cursor == null || cursor.isClosed() || !cursor.moveToPosition(position)) {
            return -1;
        }
        return cursor.getLong(cursor.getColumnIndex("_id"));
    }

    private BookShelfAdapter.Cell getCell(int position) {
        BookShelfAdapter.Cell cell = cells.get(position);
        if (cell == null) {
            long bookId = getItemId(position);
            if (bookId < 0) {
                return null;
            }
            cell = BookShelfAdapter.loadBook(bookId);
            cells.put(position, cell);
        }
        return cell;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookImageView view = convertView instanceof BookImageView
                ? (BookImageView) convertView : new BookImageView(context);
        BookShelfAdapter.Cell cell = getCell(position);
        if (cell != null) {
            BookShelfAdapter.bind(view, cell, className);
        }
        return view;
    }
}
