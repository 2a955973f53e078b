package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.torbedor.iReader.ui.extension.pop.BasePopupWindow;

import app.mine.BookShelfFragment;
import app.shelf.BookShelfView;
import shelfevent.DismissListener;
import shelfevent.NotifyListener;
import shelfui.LongClickListener;

/**
 * Grid of the books of one open folder (one page of the folder pager). A tap reports the cell to
 * the click listener (viewType 1 in edit mode, so the folder's shelf cell is updated, else 0 to
 * open the book); a long press reports it to the long-click listener with position 1, puts
 * the shelf screen into edit mode and lifts the book into a drag window. Dragged out of the grid,
 * the book is handed to the dismiss listener (the shelf), which then gets the rest of the drag.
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
    private BookDragView dragView;
    private BasePopupWindow dragPopup;
    private BookImageView dragCell;
    private boolean handedOver;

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
                shelfView.enterMode(BookShelfView.ShelfMode.Edit_Normal, (BookImageView) view, null);
            }
            startDrag((BookImageView) view);
            return true;
        }
        return false;
    }

    /**
     * Shows the cell's image in a full-window drag view at the cell's place; the cell is hidden
     * until the drag ends.
     */
    private void startDrag(BookImageView cell) {
        if (cell.getWidth() <= 0 || cell.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(bitmap));
        BitmapDrawable image = new BitmapDrawable(getResources(), bitmap);
        image.setBounds(-cell.getWidth() / 2, -cell.getHeight() / 2, cell.getWidth() / 2, cell.getHeight() / 2);
        FrameLayout layer = new FrameLayout(getContext());
        dragView = new BookDragView(getContext());
        dragView.fromFolder = true;
        dragView.setImageDrawable(image);
        dragView.setonViewStateChangeListener(this::endDrag);
        layer.addView(dragView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dragPopup = new BasePopupWindow(layer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dragPopup.showAtLocation(this, Gravity.TOP | Gravity.LEFT, 0, 0);
        popupView = layer;
        dragCell = cell;
        handedOver = false;
        int[] location = new int[2];
        cell.getLocationInWindow(location);
        dragView.startDragAnimation(location[0] + cell.getWidth() / 2f, location[0] + cell.getWidth() / 2f,
                location[1] + cell.getHeight() / 2f, location[1] + cell.getHeight() / 2f, 1f, 1.1f, 200, -1, -1);
        cell.setVisibility(INVISIBLE);
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    /**
     * While a book is dragged, the touches move its image (in window coordinates); the first move
     * out of the grid hands the book and its image to the shelf.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragView == null) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (!handedOver && action == MotionEvent.ACTION_MOVE && dismissListener != null
                && (ev.getX() < 0 || ev.getY() < 0 || ev.getX() > getWidth() || ev.getY() > getHeight())) {
            handedOver = true;
            dismissListener.onDismiss(dragCell.getBookHolder(0), dragView);
        }
        int[] location = new int[2];
        getLocationInWindow(location);
        MotionEvent event = MotionEvent.obtain(ev);
        event.offsetLocation(location[0], location[1]);
        BookDragView view = dragView;
        view.dispatchDragTouch(event);
        event.recycle();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (handedOver) {
                // the shelf places the book and then releases the image, which ends the drag
                dragView = null;
            } else {
                view.release();
            }
        }
        return true;
    }

    /** The drag is over: the drag window closes and the cell shows again. */
    private void endDrag() {
        if (dragPopup != null && dragPopup.isShowing()) {
            dragPopup.dismiss();
        }
        dragPopup = null;
        popupView = null;
        dragView = null;
        if (dragCell != null) {
            dragCell.setVisibility(VISIBLE);
            dragCell = null;
        }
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

    public void setIDismissFolderListener(DismissListener listener) {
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
