package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.torbedor.iReader.ui.extension.pop.BasePopupWindow;
import com.torbedor.read.R;

import app.shelf.BookShelfView;
import book.BookInfo;
import shelfui.LongClickListener;
import shelfui.ShelfAdapter;

/**
 * Base of the shelf grid: a GridView of BookImageView cells with the drag state shared with
 * ViewGridBookShelf (drag layer and image, positions, touch bookkeeping), hit tests for cells,
 * and the mode controller that forwards mode changes to the shelf screen.
 */
public abstract class AbsViewGridBookShelf extends GridView {
    private static final int DEFAULT_COLUMNS = 3;

    /** Window y of the grid; -1 until measured. */
    protected int windowTop = -1;
    protected int edgeSize;
    protected int scrollAreaHeight;
    protected final ModeController modeController = new ModeController();
    protected BookDragView dragView;
    protected BasePopupWindow dragPopup;
    /** Content of the drag window: holds the BookDragView (id bookshelf_book_image). */
    protected View dragLayer;
    protected BookInfo dragBookInfo;
    /** Adapter position of the dragged cell, -1 for none. */
    public int dragPosition = -1;
    protected int lastDragPosition = -1;
    protected ShelfAdapter shelfAdapter;
    protected float moveX;
    protected float moveY;
    protected float lastMoveY;
    protected long lastMoveTime;
    protected float downX;
    protected float downY;
    protected boolean isLongPressed;
    protected boolean longPressPending;
    protected boolean clickPending;
    protected boolean isScrolling;
    protected boolean canReorder = true;
    protected boolean isAnimationIdle = true;
    protected long keyEnterTime;
    protected int lastKeyPosition = -1;
    /** Pixels per second; drags faster than three times this do not reorder. */
    protected int baseVelocity;
    protected int itemSpacing;
    protected BookItemClickListener bookItemClickListener;
    protected LongClickListener longClickListener;
    /** A popup shown over the shelf (the drag window); while it shows, taps are ignored. */
    public View popupView;
    /** While true the grid does not lay out its cells again. */
    public boolean layoutSuppressed;
    private BookShelfView shelfView;

    public AbsViewGridBookShelf(Context context) {
        super(context);
        init(context, null);
    }

    public AbsViewGridBookShelf(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AbsViewGridBookShelf(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        int columns = DEFAULT_COLUMNS;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BookShelfView);
            columns = a.getInt(R.styleable.BookShelfView_bookColumns, DEFAULT_COLUMNS);
            a.recycle();
        }
        float density = getResources().getDisplayMetrics().density;
        itemSpacing = Math.round(4 * density);
        baseVelocity = Math.round(400 * density);
        setNumColumns(columns);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        setHorizontalSpacing(itemSpacing);
        setSelector(new ColorDrawable(Color.TRANSPARENT));

        FrameLayout layer = new FrameLayout(context);
        BookDragView image = new BookDragView(context);
        image.setId(R.id.bookshelf_book_image);
        layer.addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dragLayer = layer;
        popupView = layer;
    }

    public void setShelfView(BookShelfView view) {
        shelfView = view;
    }

    /** Adapter position of the cell under (x, y), or INVALID_POSITION. */
    protected int findTouchPosition(int x, int y) {
        return pointToPosition(x, y);
    }

    /**
     * Cell under (x, y); below the last cell it is the last position, so a drag can move there.
     */
    protected int findReorderPosition(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION && getChildCount() > 0) {
            View last = getChildAt(getChildCount() - 1);
            if (y > last.getTop() && getLastVisiblePosition() == getCount() - 1) {
                return getCount() - 1;
            }
        }
        return position;
    }

    protected int findDropPosition(int x, int y) {
        return pointToPosition(x, y);
    }

    /** Number of cells on screen that hold shelf items. */
    public int getFingureCount() {
        return getChildCount();
    }

    protected int getImagePaddingTop() {
        return 0;
    }

    public abstract void setDragSource(BookInfo source, BookDragView convertView);

    public abstract BookImageView getFolderView(String className);

    /**
     * Takes over the drag of a book that was dragged out of an open folder.
     */
    public void addDraggedBook(BookInfo book, BookDragView view) {
        setDragSource(book, view);
    }

    public BookImageView findFolderView(String className) {
        return getFolderView(className);
    }

    @Override
    protected void layoutChildren() {
        if (!layoutSuppressed) {
            super.layoutChildren();
        }
    }

    /**
     * Touch and scroll locks during drags, and mode changes handed to the shelf screen.
     */
    public class ModeController {
        /** Touches are ignored while a dropped image is flying to its place. */
        public boolean isTouchLocked() {
            return dragView != null && dragView.isAnimating;
        }

        /** The grid does not scroll by touch while an image is being dragged. */
        public boolean isScrollLocked() {
            return dragView != null && dragView.isShown();
        }

        public void changeMode(BookShelfView.ShelfMode mode, BookImageView view, BookShelfView.ModeListener listener) {
            if (shelfView != null) {
                shelfView.enterMode(mode, view, listener);
            }
        }
    }
}
