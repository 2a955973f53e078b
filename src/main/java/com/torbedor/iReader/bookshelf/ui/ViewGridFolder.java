package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import app.mine.BookShelfFragment;
import app.shelf.BookShelfView;
import shelfevent.DismissListener;
import shelfevent.NotifyListener;
import shelfui.LongClickListener;

/**
 * Grid of the books of one open folder (one page of the folder pager). A tap reports the cell to
 * the click listener (viewType 1 in edit mode, so the folder's shelf cell is updated, else 0 to
 * open the book); a long press reports it to the long-click listener with position 1 and puts
 * the shelf screen into edit mode.
 */
public class ViewGridFolder extends GridView {
    private static final int COLUMNS = 3;

    /** A popup shown over the folder; while it shows, taps on the shelf screen are ignored. */
    public View popupView;
    private String className;
    private NotifyListener notifyListener;
    private DismissListener dismissListener;
    private LongClickListener longClickListener;
    private BookItemClickListener bookItemClickListener;
    private BookShelfFragment shelfView;

    public ViewGridFolder(Context context) {
        super(context);
        init();
    }

    public ViewGridFolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setNumColumns(COLUMNS);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setOnItemClickListener(this::onCellClick);
        setOnItemLongClickListener(this::onCellLongClick);
    }

    private void onCellClick(AdapterView<?> parent, View view, int position, long id) {
        if (bookItemClickListener != null && view instanceof BookImageView) {
            boolean editing = BookshelfBookManager.getInstance().getViewMode() != BookShelfView.ShelfMode.Normal;
            bookItemClickListener.onItemClick(view, editing ? 1 : 0);
        }
    }

    private boolean onCellLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (longClickListener != null && view instanceof BookImageView) {
            longClickListener.onLongClick((BookImageView) view, 1);
            if (shelfView != null) {
                ((BookShelfView) shelfView).enterMode(BookShelfView.ShelfMode.Edit_Normal, (BookImageView) view, null);
            }
            return true;
        }
        return false;
    }

    public String getClassName() {
        return className;
    }

    /**
     * Renames the folder shown; the books shown keep pointing at it.
     */
    public void setClassName(String name) {
        className = name;
        ListAdapter adapter = getAdapter();
        if (adapter instanceof FolderAdapter) {
            ((FolderAdapter) adapter).className = name;
        }
    }

    public void setiNotifyListener(NotifyListener listener) {
        notifyListener = listener;
    }

    public void setIDismissFolderLitener(DismissListener listener) {
        dismissListener = listener;
    }

    public void setmILongClickListener(LongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnBookItemClickListener(BookItemClickListener listener) {
        bookItemClickListener = listener;
    }

    public void setShelfView(BookShelfFragment shelf) {
        shelfView = shelf;
    }
}
