/*
 * Turns each row of the shelf cursor into a Cell the first time its position is asked for, loading
 * book and folder data through DBAdapter, and binds that Cell into a reused or new BookImageView.
 * Cells are cached by position, and the cache is emptied on every notifyDataSetChanged, including
 * the one resetCursor fires after swapping cursors, so a new cursor never shows cells of the old
 * one. The static loadBook and bind are shared with FolderAdapter, so shelf cells and cells inside
 * an open folder are drawn by the same code. The cell at dragPosition is drawn invisible.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.Util;

import app.shelf.BookShelfView;
import book.BookInfo;
import bookdata.BookStatus;
import callback.DeleteCallback;
import download.DownloadManager;
import shelfui.ShelfAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the shelf grid over the shelfitem rows (shelfItemType 2 = folder named by
 * shelfItemClass, otherwise the book with id shelfItemId). Each row becomes a BookImageView whose
 * edit state follows the shared selection in BookshelfBookManager.
 */
public class BookShelfAdapter extends BaseAdapter implements ShelfAdapter {
    /**
     * Value of shelfItemType that marks a folder row; getCell reads any other value as a book row.
     */
    static final int TYPE_FOLDER = 2;

    /**
     * Download state of a book file: state 0 idle, 1 downloading.
     */
    public interface StatusProvider {
        BookStatus getStatus(String filePath);
    }

    /** Data of one cell: a book (holder, item) or a folder (className, books, items). */
    static final class Cell {
        /**
         * Set only by loadBook, so folder cells keep -1.
         */
        long bookId = -1;
        /**
         * Non-null only for folder cells; getItem, getItemId and bind use it to tell a folder from
         * a book.
         */
        String className;
        BookInfo holder;
        BookItem item;
        /**
         * books, items and bookIds are filled together in loadFolder, so index i in each list
         * refers to the same book.
         */
        final List<BookInfo> books = new ArrayList<>();
        final List<BookItem> items = new ArrayList<>();
        final List<Long> bookIds = new ArrayList<>();
    }

    private final Context context;
    /** Deletes books on behalf of the shelf screen. */
    private final DeleteCallback deleteCallback;
    /**
     * Position-keyed cache filled by getCell.
     */
    private final SparseArray<Cell> cells = new SparseArray<>();
    private Cursor cursor;
    /**
     * -100 matches no adapter position, so no cell is hidden until setDragPosition is called.
     */
    private int dragPosition = -100;
    /**
     * Hands callers the same download check that loadBook uses to set a holder's status.
     */
    private final StatusProvider statusProvider = BookShelfAdapter::queryStatus;

    public BookShelfAdapter(Context context, Cursor cursor, DeleteCallback deleteCallback) {
        this.context = context;
        this.cursor = cursor;
        this.deleteCallback = deleteCallback;
    }

    public void resetCursor(Cursor newCursor) {
        // Passing the cursor already held only refreshes the cells; a different cursor closes the
        // old one, which must not be used afterwards.
        if (cursor != null && cursor != newCursor) {
            Util.close(cursor);
        }
        cursor = newCursor;
        notifyDataSetChanged();
    }

    public boolean isShelfEmpty() {
        return getCount() == 0;
    }

    public StatusProvider getStatusProvider() {
        return statusProvider;
    }

    private static BookStatus queryStatus(String filePath) {
        BookStatus status = new BookStatus();
        // A null path or a file not being downloaded gives state 0, idle.
        status.state = filePath != null && DownloadManager.getInstance().isDownloading(filePath) ? 1 : 0;
        return status;
    }

    @Override
    public void setDragPosition(int position) {
        dragPosition = position;
    }

    @Override
    public void notifyDataSetChanged() {
        // The cache is cleared before super notifies, so views rebuilt by the notification load
        // from the current cursor.
        cells.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A missing or closed cursor counts as no rows, which also makes isShelfEmpty true.
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public Object getItem(int position) {
        Cell cell = getCell(position);
        // A folder yields its class name (a String), a book its BookInfo holder, which is null
        // when the book row was not found.
        return cell == null ? null : cell.className != null ? cell.className : cell.holder;
    }

    @Override
    public long getItemId(int position) {
        Cell cell = getCell(position);
        // Folders have no book id, so their position serves as id; a folder at position 3 returns
        // 3, a book returns its bookId.
        return cell == null || cell.className != null ? position : cell.bookId;
    }

    private Cell getCell(int position) {
        Cell cell = cells.get(position);
        // If the cursor cannot move to the position, null is returned and nothing is cached, so a
        // later call tries again.
        if (cell == null && cursor != null && !cursor.isClosed() && cursor.moveToPosition(position)) {
            int type = cursor.getInt(cursor.getColumnIndex("shelfItemType"));
            if (type == TYPE_FOLDER) {
                cell = loadFolder(cursor.getString(cursor.getColumnIndex("shelfItemClass")));
            } else {
                cell = loadBook(cursor.getLong(cursor.getColumnIndex("shelfItemId")));
            }
            cells.put(position, cell);
        }
        return cell;
    }

    static Cell loadBook(long bookId) {
        Cell cell = new Cell();
        cell.bookId = bookId;
        cell.holder = DBAdapter.getInstance().queryBookWithHolder(bookId);
        if (cell.holder != null) {
            cell.holder.status = queryStatus(cell.holder.filePath);
        }
        cell.item = DBAdapter.getInstance().queryBook(bookId);
        return cell;
    }

    static Cell loadFolder(String className) {
        Cell cell = new Cell();
        cell.className = className;
        Cursor c = DBAdapter.getInstance().queryShelfItemBooks(className, null, null);
        if (c != null) {
            try {
                int idColumn = c.getColumnIndex("_id");
                while (c.moveToNext()) {
                    long bookId = c.getLong(idColumn);
                    BookInfo holder = DBAdapter.getInstance().queryBookWithHolder(bookId);
                    // Books without a holder row are skipped, so a folder can list fewer books
                    // than its cursor has rows.
                    if (holder != null) {
                        cell.books.add(holder);
                        cell.bookIds.add(bookId);
                        cell.items.add(DBAdapter.getInstance().queryBook(bookId));
                    }
                }
            } finally {
                Util.close(c);
            }
        }
        return cell;
    }

    /**
     * Shows the cell data in view, with the check state of the current shelf mode. parentFolder
     * names the folder of a book shown inside an open folder.
     */
    static void bind(BookImageView view, Cell cell, String parentFolder) {
        // Every mode other than Normal counts as editing.
        boolean editing = BookshelfBookManager.getInstance().getViewMode() != BookShelfView.ShelfMode.Normal;
        BookshelfBookManager manager = BookshelfBookManager.getInstance();
        if (cell.className != null) {
            view.bindFolder(cell.className, cell.books, cell.items);
            // Counts the folder's books in the shared selection; with bookIds [5, 8, 9] and 5 and
            // 9 selected, the count is 2.
            int selected = 0;
            for (Long bookId : cell.bookIds) {
                if (manager.containsBook(bookId)) {
                    selected++;
                }
            }
            // A folder is never marked Selected itself; its selection shows only as the
            // selected-book count.
            view.setmImageStatus(editing ? BookImageView.ImageStatus.Edit : BookImageView.ImageStatus.Normal);
            view.setFolderSelectedBookCounts(selected);
        } else {
            view.bindBook(cell.holder, cell.item, parentFolder);
            BookImageView.ImageStatus status = BookImageView.ImageStatus.Normal;
            if (editing) {
                // In edit mode a book shows Selected when the manager holds its id, otherwise
                // Edit; outside edit mode it is always Normal.
                status = manager.containsBook(cell.bookId)
                        ? BookImageView.ImageStatus.Selected : BookImageView.ImageStatus.Edit;
            }
            view.setmImageStatus(status);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled BookImageView can be reused; any other view is replaced by a new one.
        BookImageView view = convertView instanceof BookImageView
                ? (BookImageView) convertView : new BookImageView(context);
        Cell cell = getCell(position);
        if (cell != null) {
            bind(view, cell, null);
        }
        // Visibility is set on every call because a recycled view may have been hidden as the
        // dragged cell.
        view.setVisibility(position == dragPosition ? View.INVISIBLE : View.VISIBLE);
        return view;
    }
}
