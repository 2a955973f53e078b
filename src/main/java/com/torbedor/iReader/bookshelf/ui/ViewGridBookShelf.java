package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.BasePopupWindow;
import com.torbedor.read.R;

import book.BookInfo;
import app.shelf.BookShelfView.ShelfMode;
import shelfui.DragAnimationListener;
import shelfui.DragEventListener;
import shelfui.DragOnShelfListener;
import shelfui.DragToGridListener;
import shelfui.LongClickListener;
import shelfui.ShelfAdapter;
import shelfui.ShelfChangeListener;

public class ViewGridBookShelf extends AbsViewGridBookShelf implements DragEventListener {
    /**
     * Passed to the drag view's setmMode when the drag view reports that its state has ended, in
     * the listener that startDragAt installs.
     */
    private final static int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_FOLDER = 1;
    /**
     * While true, determineFirstPosition and determineSecondPosition measure nothing;
     * resetShelfState sets it back to false.
     */
    private boolean guideMode;
    /**
     * True from setDragSource until onDragStateChanged(2): onDragTouchMove ignores every move in
     * that window, and onDragTouchRelease only stores a copy of the release for later replay.
     */
    public boolean fromDragView;
    /**
     * Posted 10 ms after each drag move by onDragMove and onDragTouchMove; cancelScrollCheck
     * removes it and clears isScrolling.
     */
    Runnable scrollCheckRunnable;
    /**
     * Posted on the application handler 300 ms after ACTION_DOWN lands on an item, and removed
     * when the finger leaves the touch slop, lifts, or a long press is already in effect.
     */
    protected Runnable longPressRunnable;
    private Drawable centerDrawable;
    private int centerDrawableHeight = -1;
    private Drawable bottomDrawable;
    private int bottomDrawableHeight;
    private int backgroundResId;
    /**
     * A copy made with MotionEvent.obtain, so it must be recycled; resetShelfState recycles it and
     * sets it to null.
     */
    private MotionEvent pendingDragEvent;
    public int dockYOffset = 0;
    /**
     * Adapter position of the item that currently shows the hover animation, or -1 when none does;
     * restoreHoverItem animates it out and resets it to -1.
     */
    private int dragHoverPosition = -1;
    /**
     * -1 while the pointer is over no other item, 0 while inside another item's centre rectangle
     * (a merge target), 1 while over its edge band (a reorder). A release merges only when this is
     * 0.
     */
    private int draggingMode = -1;
    /**
     * Current scale of the drag image, used as the start scale of every new drag animation;
     * onDragAction sets it to 1.1 or 0.95 when the grow or shrink animations end.
     */
    private float dragScale = 1.0f;
    private static final boolean FLAG_DISABLED = false;
    private boolean isClassMode;
    /**
     * Subtracted twice from the display height in determineFirstPosition to size the scroll area.
     */
    private float topPadding = APP.getResources().getDimension(R.dimen.default_public_top_hei);
    /**
     * Makes insertDraggedAt place a book from setDragSource only once; setDragSource clears it
     * again for the next book.
     */
    private boolean isDropped = false;
    private DrawCompleteListener drawCompleteListener;
    private ShelfChangeListener shelfChangeListener;

    /**
     * These three listener fields bind the drag view's callbacks to this instance's handlers;
     * startDragAt installs the animation and shelf listeners, setDragSource the animation and grid
     * listeners.
     */
    private DragToGridListener iDragToGridListener = this::onDragListenerEvent;
    private DragAnimationListener iDragAnimationListener = this::onDragAction;
    private DragOnShelfListener iDragOnShelfListener = this::onDragTypeEvent;

    /**
     * All three constructors build the same two runnables; only the two that take attributes call
     * loadStyle, so the context-only form loads no drawables until reloadDrawables is called.
     */
    public ViewGridBookShelf(Context context) {
        super(context);
        scrollCheckRunnable = new DragScrollRunnable(this);
        longPressRunnable = new LongPressRunnable(this);
    }

    public ViewGridBookShelf(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollCheckRunnable = new DragScrollRunnable(this);
        longPressRunnable = new LongPressRunnable(this);

        loadStyle(context, attrs, 0);
    }

    public ViewGridBookShelf(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);

        scrollCheckRunnable = new DragScrollRunnable(this);
        longPressRunnable = new LongPressRunnable(this);

        loadStyle(context, attrs, defStyle);
    }

    /**
     * Reads the resource id at styleable index 1 of BookShelfView as the bottom background (0 when
     * absent), loads the drawables, then recycles the TypedArray as the framework requires.
     */
    private void loadStyle(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.BookShelfView, defStyle, 0);

        backgroundResId = a.getResourceId(1, 0);
        reloadDrawables(false);
        a.recycle();
    }

    /**
     * Records the on-screen positions of the first two cells before the children are drawn, and
     * tells the draw-complete listener after every draw pass.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        determineFirstPosition();
        determineSecondPosition();
        super.dispatchDraw(canvas);
        if (drawCompleteListener != null) {
            drawCompleteListener.onDrawComplete();
        }
    }

    /**
     * Runs only until a position has been stored: a non-zero Util.position2[0] means the second
     * cell was already measured, and a missing second child leaves it unmeasured for the next
     * draw.
     */
    private void determineSecondPosition() {
        if (guideMode)
            return;

        if (Util.position2[0] != 0)
            return;

        BookImageView view = (BookImageView) getChildAt(1);
        if (view != null) {
            Util.determinSecondPosition(view);
        }
    }

    /**
     * Shifts the canvas down by top and draws the centre layer across the full width; save and
     * restore keep the translation from leaking into later drawing.
     */
    private final void drawCenterBackground(int top, Canvas canvas) {
        canvas.save();
        canvas.translate(0, top);
        centerDrawable.setBounds(0, 0, getWidth(), centerDrawableHeight);
        centerDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Same as drawCenterBackground but for the bottom layer at its intrinsic height, skipped when
     * the bottom drawable could not be loaded.
     */
    private final void drawBottomBackground(int top, Canvas canvas) {
        if (bottomDrawable != null) {
            canvas.save();
            canvas.translate(0, top);
            bottomDrawable.setBounds(0, 0, getWidth(), bottomDrawableHeight);
            bottomDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * 判断图像起始位置
     */
    private void determineFirstPosition() {
        // The first call after windowTop is reset to -1 caches the grid's top in window
        // coordinates, a 15 dp edge size and the scroll area height; with a 1920 px display and a
        // topPadding of 100 px the area is 1920 − 200 = 1720 px.
        if (guideMode)
            return;
        if (windowTop == -1) {
            int[] location = new int[2];
            //获取在当前窗口内的绝对坐标
            getLocationInWindow(location);
            windowTop = location[1];
            edgeSize = Util.dipToPixelRounded(APP.getAppContext(), 15);
            scrollAreaHeight = (int) (DeviceInfor.DisplayHeight() - topPadding * 2);
        }
        // Both coordinates at zero means the first cell has not been measured yet, so child 0 is
        // handed to Util to record it.
        if (Util.position1[0] == 0 && Util.position1[1] == 0) {
            BookImageView view = (BookImageView) getChildAt(0);
            Util.determinFirstPosition(view);
        }
    }

    public void reloadDrawables(boolean hasShelfList) {
        // Loads the centre and bottom drawables and the dock offset, then postInvalidate requests
        // a redraw from any thread. If a lookup throws, for example when backgroundResId is 0, the
        // remaining assignments are skipped and no redraw is requested.
        try {
            centerDrawable = APP.getResources().getDrawable(R.drawable.bookshelf_layer_center);
            bottomDrawable = APP.getResources().getDrawable(backgroundResId);
            bottomDrawableHeight = bottomDrawable.getIntrinsicHeight();
            dockYOffset = APP.getResources().getDimensionPixelOffset(R.dimen.bookshelf_dock_yoffset);
            postInvalidate();
        } catch (Exception e) {
        }
    }

    /**
     * While the mode controller locks touch, every event is consumed here and reaches neither the
     * children nor onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (modeController.isTouchLocked()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 处理点击与长按的触摸判定
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 拖拽层显示时，触摸事件交给拖拽层处理
        if (dragView != null && dragView.isShown()) {
            // With the drag layer showing, the grid forwards events to it with Y moved into window
            // coordinates by getMoveY; lastMoveY and lastMoveTime are kept for the speed check in
            // onDragMove.
            moveX = event.getX();
            moveY = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE: {
                    event.setLocation(moveX, getMoveY());
                    dragView.dispatchDragTouch(event);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE: {
                    event.setLocation(moveX, getMoveY());
                    dragView.dispatchDragTouch(event);
                    isLongPressed = false;
                    break;
                }
            }
            lastMoveY = moveY;
            lastMoveTime = event.getEventTime();

            return true;
        } else if (isLongPressed) {
            if (longPressPending) {
                IreaderApplication.getInstance().getHandler().removeCallbacks(longPressRunnable);
                longPressPending = false;
            }
            clickPending = false;
            isLongPressed = false;
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // findTouchPosition maps the touch to an adapter position; only a hit arms the 300
                // ms long-press timer and marks a click as pending.
                downX = (int) event.getX();
                downY = (int) event.getY();
                dragPosition = findTouchPosition((int) downX, (int) downY);
                if (dragPosition != INVALID_POSITION) {
                    longPressPending = true;
                    clickPending = true;
                    IreaderApplication.getInstance().getHandler().postDelayed(longPressRunnable, 300);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // A click is delivered only when it is still pending on ACTION_UP, that is, the
                // finger stayed in the slop; the cell is found by subtracting the first visible
                // position from dragPosition.
                if (clickPending) {
                    BookImageView view = (BookImageView) getChildAt(dragPosition
                            - getFirstVisiblePosition());
                    cancelLongPress();
                    clickPending = false;
                    if (bookItemClickListener != null && view != null) {
                        bookItemClickListener.onItemClick(view, 0);
                    }
                }

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                int currentX = (int) event.getX();
                int currentY = (int) event.getY();
                // Leaving the touch slop cancels both the long press and the click, so a scroll
                // never selects a book.
                if (longPressPending || clickPending) {
                    if (!BookSHUtil.isWithinTouchSlop(downX, downY, currentX, currentY)) {
                        IreaderApplication.getInstance().getHandler().removeCallbacks(longPressRunnable);
                        longPressPending = false;
                        clickPending = false;
                    }
                }

                break;
            }
        }
        int action = event.getAction();
        // At the end of any gesture the pressed tint on the touched cell is cleared; the bounds
        // check covers an INVALID_POSITION or a cell that has scrolled away.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_OUTSIDE) {
            int minus = dragPosition - getFirstVisiblePosition();
            if (minus >= 0 && minus < getChildCount()) {
                BookImageView v = (BookImageView) getChildAt(minus);
                if (v != null)
                    v.setDrawableColorFilter(false);
            }
            if (longPressPending) {
                IreaderApplication.getInstance().getHandler().removeCallbacks(longPressRunnable);
                longPressPending = false;
            }
            clickPending = false;
            isLongPressed = false;
        }
        // With filterLongPress on, the event is consumed without the superclass ever seeing it.
        return filterLongPress ? true : super.onTouchEvent(event);

    }

    /**
     * 长按后开始拖拽：生成拖拽图像、显示拖拽悬浮层并设置拖拽回调
     * @param pressX
     * @param pressY
     */
    void startDragAt(float pressX, float pressY) {
        // Returns without dragging when the pressed cell has scrolled off screen.
        BookImageView view = (BookImageView) getChildAt(dragPosition - getFirstVisiblePosition());
        if (view == null) {
            return;
        }
        view.clearAnimation();
        view.setDrawableColorFilter(false);
        // Only in Normal mode is the pressed cell marked Selected before its image is captured.
        if (BookshelfBookManager.getInstance().getViewMode() == ShelfMode.Normal) {
            view.setmImageStatus(BookImageView.ImageStatus.Selected);
        }
        Bitmap bitmap = null;
        // The cell's drawing cache is copied into a bitmap and cached under a fixed key; a null
        // cache makes createBitmap throw, and the catch then abandons the drag.
        view.setDrawingCacheEnabled(true);
        try {
            bitmap = Bitmap.createBitmap(view.getDrawingCache());
            VolleyLoader.getInstance().addCache("drag_bitmap_cache", bitmap);
        } catch (Exception ex) {
            return;
        }
        view.destroyDrawingCache();
        // The first holder of the cell becomes the dragged book, and isClassMode remembers whether
        // the cell is a folder, which keeps folders out of merging and makes reorders look orders
        // up by class name.
        dragBookInfo = view.getBookHolder(0);
        isClassMode = view.isFolder;
        dragView = (BookDragView) dragLayer.findViewById(R.id.bookshelf_book_image);
        dragView.resetState();
        dragView.fromFolder = false;
        // A full-screen popup hosts the drag layer; on API 22 and later setAttachedInDecor(false)
        // lets it lay out over the whole window rather than inside the decor's system-bar insets.
        dragPopup = new BasePopupWindow(dragLayer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            dragPopup.setAttachedInDecor(false);
        }

        dragView.isStarting = true;
        int[] location = new int[2];
        //获取在当前窗口内的绝对坐标
        view.getLocationInWindow(location);
        int cellX = location[0];
        int cellY = location[1];

        // Animation type 10 moves the image from the cell (plus the drag offset) to the press
        // point, with Y moved into window coordinates, growing from dragScale to 1.1 over 200 ms;
        // when it ends onDragAction sets dragScale to 1.1 and calls notifyLongClick.
        dragView.startDragAnimation(cellX + BookImageView.dragOffsetX, pressX,
                cellY + BookImageView.dragOffsetY, pressY + windowTop, dragScale, 1.1f, 200l,
                10, -1);

        BitmapDrawable bd = new BitmapDrawable(bitmap);
        // Centres the bitmap horizontally on the drag point and puts the cover padding above it; a
        // 200×300 cell with coverTopPadding 20 gives left 100, top round(280/2) = 140, so bounds
        // (-100, -160, 100, 140).
        int left = Math.round(view.getWidth() / 2F);
        int top = Math.round((view.getHeight() - BookImageView.coverTopPadding) / 2F);
        bd.setBounds(new Rect(-left, -BookImageView.coverTopPadding - top, left, top));
        dragView.setImageDrawable(bd);
        dragView.setmIDragAnimationListener(iDragAnimationListener);
        dragView.setmIDragOnBookShelfListener(iDragOnShelfListener);
        // When the drag view reports that it is visible (flag 1) the listener removes itself so it
        // runs once, then hides the original cell on a later handler turn.
        dragView.setmIBookDragViewVisibleListener(visibleFlag -> {
            if (visibleFlag == 1) {
                if (dragView != null) {
                    dragView.setmIBookDragViewVisibleListener(null);
                }
                // 拖拽层显示后隐藏原位置的书
                IreaderApplication.getInstance().getHandler().post(() -> {
                    BookImageView cell = (BookImageView) getChildAt(dragPosition - getFirstVisiblePosition());
                    if (cell != null) {
                        cell.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });

        // When the drag view reports that its state has ended, the references are dropped and the
        // mode controller is put back in Edit_Normal with the cell now at dragPosition.
        dragView.setonViewStateChangeListener(() -> {
            if (dragView != null)
                dragView.setmMode(MODE_NONE);
            dragPopup = null;
            dragView = null;
            // 恢复长按掉的Mode
            if (modeController != null) {
                BookImageView v = (BookImageView) getChildAt(dragPosition - getFirstVisiblePosition());
                modeController.changeMode(ShelfMode.Edit_Normal, v, null);
            }
        });
        dragPopup.showAtLocation(this, Gravity.TOP | Gravity.LEFT, 0, 0);
        // The adapter is told which position is being dragged.
        shelfAdapter = (ShelfAdapter) getAdapter();
        if (shelfAdapter != null) {
            shelfAdapter.setDragPosition(dragPosition);
        }

    }

    /**
     * 书架内拖拽时每次移动调用，负责重排
     * @param event
     */
    private void onDragMove(MotionEvent event) {
        // While the grid is auto-scrolling, moves are ignored entirely, and the scroll check is
        // not re-posted.
        if (isScrolling) {
            return;
        }
        // Re-posting the scroll check on every move keeps auto-scroll running; canReorder stays
        // false until a pending reorder's pre-draw listener runs, and isAnimationIdle stays false
        // while a drag-view animation runs.
        postDelayed(scrollCheckRunnable, 10L);
        if (!canReorder || !isAnimationIdle) {
            return;
        }
        int key = findReorderPosition((int) moveX, (int) moveY);
        final long eventTime = event.getEventTime();

        // 未移到其他条目上
        if (key == dragPosition || key == INVALID_POSITION) {
            // Over the dragged item itself or over no item: clears the mode and undoes any shrink
            // and hover.
            draggingMode = -1;
            resetDragScale();
            restoreHoverItem();
        } else { // 拖拽到item区域
            // 第一次进到一个新的view区域更新时间
            if (key != lastKeyPosition) {
                // Entering a new item restarts the dwell timer and clears the previous item's
                // hover.
                resetDragScale();
                restoreHoverItem();
                keyEnterTime = eventTime;
            }
            // 停留超过250ms才进行重排
            if (eventTime - keyEnterTime > 250) {
                // 计算拖拽移动的速率
                int velocity = (int) (Math.abs(moveY - lastMoveY) * 1000F / (eventTime - lastMoveTime));

                // Speed in px/s from the last recorded move: moveY 500 after 480, 16 ms apart,
                // gives 20 × 1000 / 16 = 1250. Faster than three times baseVelocity means the
                // finger is passing through, so nothing happens. Equal event times divide by zero
                // in float, giving Infinity, which casts to Integer.MAX_VALUE and counts as too
                // fast.
                if (velocity > baseVelocity * 3) {
                    return;
                }

                BookImageView view = (BookImageView) getChildAt(key - getFirstVisiblePosition());
                if (view == null) {
                    return;
                }
                // The centre rectangle excludes the item spacing, the cover padding and the hover
                // insets, so only a point well inside the cover counts as a merge target.
                Rect rect = new Rect(view.getLeft() + BookImageView.hoverInsetLeft + itemSpacing,
                        view.getTop() + BookImageView.coverTopPadding + BookImageView.hoverInsetTop,
                        view.getRight() - BookImageView.hoverInsetRight - itemSpacing,
                        view.getBottom() - BookImageView.hoverInsetBottom);
                // 在条目中心区域内时不重排，作为合并目标
                if (rect.contains((int) moveX, (int) moveY)) {
                    // Switching into merge mode restarts the dwell timer. lastKeyPosition is set
                    // before returning because this return skips the assignment at the end of the
                    // method.
                    if (draggingMode != 0) {
                        keyEnterTime = eventTime;
                    }
                    draggingMode = 0;
                    if (dragHoverPosition != -1 && dragHoverPosition != key) {
                        restoreHoverItem();
                    }
                    animateHoverIn(view);
                    shrinkDragScale();
                    dragHoverPosition = key;
                    lastKeyPosition = key;
                    return;
                }
                // Switching into reorder mode also restarts the timer, so a reorder needs a
                // further 250 ms in the edge band after any mode change.
                if (draggingMode != 1) {
                    keyEnterTime = eventTime;
                }
                draggingMode = 1;
                resetDragScale();
                restoreHoverItem();
                // With 4 columns, moving forward onto key 8 (8 % 4 == 0) while left of its inner
                // left edge makes no move, and moving backward onto key 7 while right of its inner
                // right edge makes no move either.
                if (eventTime - keyEnterTime > 250) {
                    // 判断是否不能在换位了
                    if (key > dragPosition && key % getNumColumns() == 0
                            && moveX < view.getLeft() + BookImageView.hoverInsetLeft + itemSpacing) {
                        return;
                    }
                    // 判断是否不能在换位了
                    if (key < dragPosition && (key + 1) % getNumColumns() == 0
                            && moveX > view.getRight() - BookImageView.hoverInsetRight - itemSpacing) {
                        return;
                    }
                    // Moving forward while left of the target's inner right edge and above its
                    // bottom takes the slot before it: dragging position 2 onto key 5 reorders to
                    // 4.
                    if (key > dragPosition && moveX < view.getRight() - BookImageView.hoverInsetRight - itemSpacing
                            && moveY < view.getBottom()) {
                        key = key - 1;
                    }

                    // If that adjustment lands back on the dragged position, the hover and scale
                    // are reset instead of reordering.
                    if (key != this.dragPosition)
                        reorderDraggedBack(key);
                    else {
                        resetDragState();
                    }
                }
            }
        }
        lastKeyPosition = key;
    }

    /**
     * 书架内拖拽松手：归位、移入文件夹或与书籍合并为新文件夹
     */
    private void handleDragRelease() {
        // Release of a drag begun in this grid. Folders, and releases outside a merge rectangle,
        // fly back to the cell they came from.
        if (dragView == null) {
            return;
        }

        dragView.setmMode(1);

        if (isClassMode) {// 文件夹不走合并逻辑
            returnDragToOrigin();
            return;
        }
        if (draggingMode != 0) {
            returnDragToOrigin();
            return;
        }
        // When there is nothing to merge into, or the drop point is over the dragged cell or no
        // cell, the book settles back into its cell.
        if (!hasDraggableItems()) {
            settleDrag();
            return;
        }

        int destination = findDropPosition((int) moveX, (int) moveY);

        if (destination == dragPosition || destination == -1) {
            settleDrag();
            return;
        }

        BookImageView destImg = (BookImageView) getChildAt(destination - getFirstVisiblePosition());
        if (destImg == null) {
            return;
        }

        // Animation type 11 flies the image into the target at the folder offset and scale over
        // 250 ms; onDragAction has no branch for 11, so its end only marks the animation as idle.
        dragView.isAnimating = true;

        float startX = moveX;
        float startY = getMoveY();

        int[] location = new int[2];
        destImg.getLocationInWindow(location);
        float endX = location[0] + BookImageView.folderOffsetX;
        float endY = location[1] + BookImageView.folderOffsetY;


        dragView.startDragAnimation(startX, endX, startY, endY, dragScale, BookImageView.folderScale, 250, 11, -1);

        // The target cell animates for the same 250 ms; its end callback is onMoveToFolder for an
        // existing folder and onCreateFolder for a single book.
        if (destImg.isFolder) { // 目标为文件夹：移入已有文件夹
            destImg.prepareAddToFolder();
            destImg.setBookCounts(destImg.getChildHolderCount());
            destImg.isTransforming = true;
            destImg.setmITransAnimationListener(flag -> onMoveToFolder(destImg, flag));
            destImg.prepareHoverOut();
            destImg.isHovered = false;
            destImg.showBackground = true;
            destImg.startFolderAnimation(250);
        } else { // 目标为单本书籍：创建新文件夹
            destImg.prepareCreateFolder();
            destImg.isCreatingFolder = true;
            destImg.isTransforming = true;
            destImg.setmITransAnimationListener(flag -> onCreateFolder(destImg, flag));
            destImg.prepareHoverOut();
            destImg.isHovered = false;
            destImg.showBackground = true;
            destImg.startCreateFolderAnimation(250);
        }
    }

    /**
     * 移入已有文件夹的动画结束后更新数据
     * @param img
     * @param flag
     */
    private void onMoveToFolder(BookImageView img, int flag) {
        // Only flag 2 updates data; the dragged book joins the folder with an order one below the
        // current first, so a first order of 5 gives it 4. The folder task is posted even when no
        // book is held.
        if (flag == 2) {
            if (dragBookInfo != null) {
                // 修改当前父亲类名
                DBAdapter.getInstance().updateBookClass(dragBookInfo.id, img.getFolderName());
                int firstOrder = DBAdapter.getInstance().queryFirstInFolderOrder(img.getFolderName());
                DBAdapter.getInstance().updateShelfItemAll(dragBookInfo.id, img.getFolderName(), firstOrder - 1, -1,
                        3);
            }
            launchNewFolderTask(img);
        }
    }

    /**
     * 与书籍合并的动画结束后创建新文件夹，把两本书放进去
     * @param img
     * @param flag
     */
    private void onCreateFolder(BookImageView img, int flag) {
        if (flag == 2) { // 移入背景动画结束之后
            BookInfo from = dragBookInfo;
            BookInfo to = img.getBookHolder(0);
            if (to == null) {
                return;
            }
            // The new folder later takes the target book's shelf order, so it appears where that
            // book was.
            int targetOrder = DBAdapter.getInstance().queryShelfOrderById(to.id);
            if (from != null) {
                // 找到第一个可以使用的文件夹名
                int i = 1;
                int max = 100000;
                int folderIndex = 1;
                // Probes the folder-name string plus 1, 2, … and takes the first unused name. If
                // every index below max is taken, folderIndex stays 1 and the existing first name is
                // reused.
                for (i = folderIndex; i < max; i++) {
                    if (!DBAdapter.getInstance().queryIfExistClassNameFolder(APP.getString(R.string.bksh_folder) + i)) {
                        folderIndex = i;
                        break;
                    }
                }

                String newFolderName = APP.getString(R.string.bksh_folder) + folderIndex;
                // Locking the DBAdapter instance and using one transaction keeps the five writes
                // together.
                synchronized (DBAdapter.getInstance()) {
                    DBAdapter.getInstance().beginTransaction();
                    // 1. 修改源和目标的 class 去向
                    DBAdapter.getInstance().updateBookClass(from.id, newFolderName);
                    DBAdapter.getInstance().updateBookClass(to.id, newFolderName);
                    // 2. 设置源和目标在文件夹内的order
                    DBAdapter.getInstance().updateShelfItemAll(from.id, newFolderName, 1000000, -1, 3);
                    // The two in-folder orders differ by one, with the dragged book given the
                    // lower value.
                    DBAdapter.getInstance().updateShelfItemAll(to.id, newFolderName, 1000001, -1, 3);
                    // 3. 在书架上创建新文件夹
                    DBAdapter.getInstance().insertShelfItemFolder(newFolderName, targetOrder);

                    DBAdapter.getInstance().setTransactionSuccessful();
                    DBAdapter.getInstance().endTransaction();
                }
            }

            // The target book is handed to BookshelfBookManager, the folder task is posted, and
            // task manager feature 2 is queued.
            if (to != null) {
                BookshelfBookManager.getInstance().addSystemBook(to);
            }
            launchNewFolderTask(img);
            TaskMgr.getInstance().addFeatureTask(2);
        }
    }

    /**
     * 把拖入的书插入到目标位置
     * @param postion
     */
    private boolean insertDraggedAt(int position) {
        // Works only for a book from setDragSource (dragPosition -1) that has not been placed yet;
        // later calls return false, letting the caller fall through to reordering.
        if (dragPosition == -1 && !isDropped) {
            BookImageView src = (BookImageView) getChildAt(position - getFirstVisiblePosition());
            if (src == null)
                return false;
            BookInfo bi = src.getBookHolder(0);

            if (bi == null)
                return false;
            int shelfOrder = 0;
            // For a folder or an ordinary book, every order from the target's to the last shifts
            // up by one to open a gap at the target's order; for an item of type 13 the book takes
            // last order + 1 and nothing shifts.
            if (src.isFolder) {
                shelfOrder = DBAdapter.getInstance().queryShelfOrderByClass(bi.className);
                int queryLastOrder = DBAdapter.getInstance().queryLastOrder();
                DBAdapter.getInstance().updateShelfOrderByFolderPlus1FromTo(shelfOrder, queryLastOrder);
            } else if (bi.type == 13) {
                shelfOrder = DBAdapter.getInstance().queryLastOrder() + 1;
            } else {
                shelfOrder = DBAdapter.getInstance().queryShelfOrderById(bi.id);
                int queryLastOrder = DBAdapter.getInstance().queryLastOrder();
                DBAdapter.getInstance().updateShelfOrderByFolderPlus1FromTo(shelfOrder, queryLastOrder);
            }
            // The dragged book becomes shelf type 1 at the freed order, and the folder it came
            // from is deleted if that left it empty.
            long id = dragBookInfo.id;
            DBAdapter.getInstance().updateShelfType(id, 1);
            DBAdapter.getInstance().updateShelfOrderById(id, shelfOrder);
            // 原文件夹为空时删除
            DBAdapter.getInstance().deleteFolderIfIsEmpty(dragBookInfo.className);
            // The adapter and listeners are told the book now sits at position, isDropped blocks a
            // second insertion, and a pre-draw listener is registered for that position.
            shelfAdapter = (ShelfAdapter) getAdapter();
            shelfAdapter.setDragPosition(position);
            notifyShelfChanged();
            isDropped = true;
            final ViewTreeObserver observer = getViewTreeObserver();
            observer.addOnPreDrawListener(new InsertPreDrawListener(this, observer, position));

            return true;
        }
        return false;
    }

    /**
     * 书籍从外部拖入时设置拖拽源
     * @param source
     * @param convertView
     */
    public void setDragSource(BookInfo source, BookDragView convertView) {
        // Takes over a drag view that another screen started: the move and release callbacks now
        // go to onDragListenerEvent, and moves are ignored until onDragStateChanged(2).
        fromDragView = true;
        dragView = convertView;
        dragBookInfo = source;
        dragView.setmIDragAnimationListener(iDragAnimationListener);
        dragView.setmIDragToGridShelfListener(iDragToGridListener);
        isDropped = false;

    }

    /**
     * 书架上是否有可作为拖放目标的条目
     * @return
     */
    private boolean hasDraggableItems() {
        // An empty grid has no target; a grid with one item only has one if that item is a folder;
        // two or more items always count. The single-item check reads child 0, the first visible
        // cell.
        if (getCount() > 0) {
            if (getCount() == 1) {
                if (((BookImageView) getChildAt(0)).isFolder) {
                    return true;
                }
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 从文件夹拖出到书架时的移动处理：插入、重排或悬停到合并目标上
     */
    public void onDragTouchMove(MotionEvent event, float originY, long originTime) {
        // Ignored while a handed-over drag waits for onDragStateChanged(2).
        if (fromDragView) {
            return;
        }
        postDelayed(scrollCheckRunnable, 10L);
        if (!canReorder || !isAnimationIdle) {
            return;
        }
        if (!hasDraggableItems()) {
            return;
        }

        // The drag view reports window coordinates; subtracting windowTop moves Y into grid
        // coordinates, the reverse of getMoveY.
        moveX = event.getX();
        moveY = event.getY() - windowTop;

        if (isScrolling) {
            return;
        }

        long newTime = event.getEventTime();

        int key = findReorderPosition((int) moveX, (int) moveY);
        // 未移到其他条目上
        if (key == dragPosition || key == INVALID_POSITION) {
            draggingMode = -1;
            resetDragScale();
            restoreHoverItem();
        } else { // 拖拽到item区域

            // 第一次进到一个新的view区域更新时间
            if (key != lastKeyPosition) {
                resetDragScale();
                restoreHoverItem();
                keyEnterTime = newTime;
            }

            // 停留超过250ms才处理
            if (newTime - keyEnterTime > 250) {
                // 计算拖拽移动的速率
                int velocity = (int) (Math.abs(event.getY() - originY) * 1000F / (newTime - originTime));

                // Here the speed uses the origin point and time supplied by the drag view; too
                // fast restarts the dwell at this key, so a later slow move must wait 250 ms
                // again.
                if (velocity > baseVelocity * 3) {
                    lastKeyPosition = key;
                    keyEnterTime = newTime;
                    return;
                }

                BookImageView view = (BookImageView) getChildAt(key - getFirstVisiblePosition());
                if (view == null) {
                    return;
                }
                // Same centre rectangle as onDragMove; inside it the item becomes the merge target
                // without the early return used there.
                Rect rect = new Rect(view.getLeft() + BookImageView.hoverInsetLeft + itemSpacing,
                        view.getTop() + BookImageView.coverTopPadding + BookImageView.hoverInsetTop,
                        view.getRight() - BookImageView.hoverInsetRight - itemSpacing,
                        view.getBottom() - BookImageView.hoverInsetBottom);
                // 在条目中心区域内时作为合并目标
                if (rect.contains((int) moveX, (int) moveY)) {
                    if (draggingMode != 0) {
                        keyEnterTime = newTime;
                    }
                    draggingMode = 0;
                    if (dragHoverPosition != -1) {
                        if (dragHoverPosition != key) { // 换了悬停目标时先复位上一个
                            restoreHoverItem();
                        }
                    }
                    animateHoverIn(view);
                    shrinkDragScale();
                    dragHoverPosition = key;
                } else {
                    // Edge band: after 250 ms more in reorder mode, the first move inserts the
                    // book and later moves reorder it.
                    if (draggingMode != 1) {
                        keyEnterTime = newTime;
                    }
                    draggingMode = 1;
                    resetDragScale();
                    restoreHoverItem();
                    // The book goes after key when key is one of the last two positions (key ≥
                    // count − 2, e.g. 8 of 10) and the pointer is right of the inner right edge,
                    // or when the pointer is below the cell; otherwise at key. Once inserted, the
                    // column rules apply, with key count − 2 exempt from the forward one.
                    if (newTime - keyEnterTime > 250) {
                        // 判断是否拖放到最后一个位置
                        if (

                                (key >= getAdapter().getCount() - 2 &&
                                        moveX > view.getRight() - BookImageView.hoverInsetRight)
                                        ||
                                        moveY > view.getBottom()
                        ) {
                            if (insertDraggedAt(key + 1))
                                return;
                        } else if (insertDraggedAt(key)) {
                            return;
                        }

                        // 判断是否不能在换位了
                        if (key > dragPosition && key % getNumColumns() == 0 && key != getCount() - 2)
                            return;
                        // 判断是否不能在换位了
                        if (key < dragPosition && (key + 1) % getNumColumns() == 0
                                && moveX > view.getRight() - BookImageView.hoverInsetRight)
                            return;
                        // Same forward adjustment as in onDragMove: left of the target's inner
                        // right edge and above its bottom takes the slot before it.
                        if (key > dragPosition && moveX < view.getRight() - BookImageView.hoverInsetRight - itemSpacing
                                && moveY < view.getBottom()) {
                            key = key - 1;
                        }

                        if (key != this.dragPosition)
                            reorderDraggedForward(key);
                        else {
                            resetDragScale();
                            restoreHoverItem();
                        }
                    }
                }
            }

        }
        lastKeyPosition = key;
    }

    /**
     * 从文件夹拖出到书架时松手：落到书架、移入文件夹或与书籍合并为新文件夹
     * @param event
     */
    public void onDragTouchRelease(MotionEvent event) {
        // An empty grid ignores the release, so no drop animation starts.
        if (dragView == null) {
            return;
        }
        if (getCount() == 0) {
            return;
        }
        dragView.setmMode(1);
        // 如果是从外部拖入，则只需要记录动画信息，需要dragtip消失后动画才能开始。
        if (fromDragView) {
            // While fromDragView is set the release is only stored as a copy;
            // onDragStateChanged(2) replays it once the shelf is ready.
            pendingDragEvent = MotionEvent.obtain(event);
            return;
        }
        moveX = event.getX();
        moveY = event.getY() - windowTop;

        // Any release outside a merge rectangle lands the book on the shelf.
        if (draggingMode != 0) {
            dropDragToShelf();
            return;
        }

        // The same destination as the dragged item, or no destination, flies the book back.
        int destination = findDropPosition((int) moveX, (int) moveY);

        if (destination == dragPosition || destination == -1 || fromDragView) {
            settleDrag();
            return;
        }

        BookImageView destImg = (BookImageView) getChildAt(destination - getFirstVisiblePosition());
        if (destImg == null) {
            return;
        }

        dragView.isAnimating = true;
        float startX = moveX;
        float startY = getMoveY();

        int[] location = new int[2];
        destImg.getLocationInWindow(location);

        float endX = location[0] + BookImageView.folderOffsetX;
        float endY = location[1] + BookImageView.folderOffsetY;


        // Animation type -1 matches no case in onDragAction, so its end only marks the animation
        // as idle.
        dragView.startDragAnimation(startX, endX, startY, endY, dragScale, BookImageView.folderScale, 250, -1, -1);

        // Existing folder ends in onFolderDropSync; a single book ends in onCreateFolderFallback,
        // creating a new folder.
        if (destImg.isFolder) { // 目标为文件夹：移入已有文件夹
            destImg.prepareAddToFolder();
            destImg.setBookCounts(destImg.getChildHolderCount());
            destImg.isTransforming = true;
            destImg.setmITransAnimationListener(flag -> onFolderDropSync(destImg, flag));
            destImg.prepareHoverOut();
            destImg.isHovered = false;
            destImg.showBackground = true;
            destImg.startFolderAnimation(250);
        } else { // 目标为单本书籍：创建新文件夹
            destImg.prepareCreateFolder();
            destImg.isCreatingFolder = true;
            destImg.isTransforming = true;
            destImg.setmITransAnimationListener(flag -> onCreateFolderFallback(destImg, flag));
            destImg.prepareHoverOut();
            destImg.isHovered = false;
            destImg.showBackground = true;
            destImg.startCreateFolderAnimation(250);
        }
    }

    /**
     * 移入已有文件夹的动画结束后更新数据，并把文件夹内其它书的顺序后移
     * @param img
     * @param flag
     */
    private void onFolderDropSync(BookImageView img, int flag) {
        // Only flag 2 updates data; any other flag does nothing.
        switch (flag) {
            case 2:
                if (dragBookInfo != null) {
                    synchronized (DBAdapter.getInstance()) {
                        DBAdapter.getInstance().updateBookClass(dragBookInfo.id, img.getFolderName());
                        // The dragged book takes the first in-folder order minus one, then every
                        // other book in the folder moves up by one: with orders 5 and 6, the
                        // dragged book gets 4 and the others become 6 and 7.
                        int folderOrder = DBAdapter.getInstance().queryFirstInFolderOrder(img.getFolderName());
                        // 放到文件夹第一位
                        DBAdapter.getInstance().updateShelfItemAll(dragBookInfo.id, img.getFolderName(),
                                folderOrder - 1, -1, 3);

                        Cursor folderShelfCursor = DBAdapter.getInstance()
                                .queryShelfInFolderItemsByClass(img.getFolderName());
                        while (folderShelfCursor.moveToNext()) {
                            long sItemId = folderShelfCursor
                                    .getInt(folderShelfCursor.getColumnIndex("shelfItemId"));
                            if (sItemId != dragBookInfo.id) {
                                folderOrder = folderShelfCursor
                                        .getInt(folderShelfCursor.getColumnIndex("shelfItemOrderInFolder"));
                                DBAdapter.getInstance().updateShelfOrderInFolder(sItemId, folderOrder + 1);
                            }
                        }
                        // The cursor is closed through Util once the loop has read every row.
                        Util.close(folderShelfCursor);
                    }
                }
                launchNewFolderFromDropTask(img);
                break;

        }
    }

    /**
     * 与书籍合并的动画结束后创建新文件夹，把两本书放进去
     * @param img
     * @param switchMode
     */
    private void onCreateFolderFallback(BookImageView img, int switchMode) {
        // Same folder creation as onCreateFolder, but names are probed only up to 9999, the task
        // posted is NewFolderFromDropTask, and no feature task is queued.
        switch (switchMode) {
            case 2: {
                BookInfo from = dragBookInfo;
                BookInfo to = img.getBookHolder(0);
                if (to == null) {
                    return;
                }
                int targetOrder = DBAdapter.getInstance().queryShelfOrderById(to.id);
                if (from != null) {
                    // 找到第一个可以使用的文件夹名
                    int folderIndex = 1;
                    // The first name whose index is unused wins; if all 9999 are taken,
                    // folderIndex stays 1.
                    for (int i = 1; i < 10000; i++) {
                        if (!DBAdapter.getInstance()
                                .queryIfExistClassNameFolder(APP.getString(R.string.bksh_folder) + i)) {
                            folderIndex = i;
                            break;
                        }
                    }
                    String newFolderName = APP.getString(R.string.bksh_folder) + folderIndex;
                    synchronized (DBAdapter.getInstance()) {
                        DBAdapter.getInstance().beginTransaction();
                        // 1. 修改源和目标的 class 去向
                        DBAdapter.getInstance().updateBookClass(from.id, newFolderName);
                        DBAdapter.getInstance().updateBookClass(to.id, newFolderName);

                        // 2. 设置源和目标在文件夹内的order
                        DBAdapter.getInstance().updateShelfItemAll(from.id, newFolderName, 1000000, -1, 3);
                        DBAdapter.getInstance().updateShelfItemAll(to.id, newFolderName, 1000001, -1, 3);
                        // 3. 在书架上创建新文件夹
                        DBAdapter.getInstance().insertShelfItemFolder(newFolderName, targetOrder);

                        DBAdapter.getInstance().setTransactionSuccessful();
                        DBAdapter.getInstance().endTransaction();
                    }
                }
                if (to != null) {
                    BookshelfBookManager.getInstance().addSystemBook(to);
                }
                launchNewFolderFromDropTask(img);

                break;
            }
        }
    }

    /**
     * 拖拽图像恢复放大状态
     */
    final void resetDragScale() {
        // Animation type 13 grows the image in place back to 1.1; isScaledDown ensures it starts
        // only once after each shrink, and its end sets dragScale to 1.1.
        if (dragView == null) {
            return;
        }
        if (dragView.isScaledDown) {
            dragView.isScaledDown = false;
            dragView.startDragAnimation(moveX, moveX, getMoveY(), getMoveY(), dragScale,
                    1.1f, 200l, 13, -1);
        }
    }

    /**
     * 悬停在目标上时缩小拖拽图像
     */
    private void shrinkDragScale() {
        // The isScaledDown flag stops repeated moves inside one merge rectangle from restarting
        // the shrink animation.
        if (dragView == null) {
            return;
        }
        // When type 14 ends, onDragAction sets dragScale to 0.95.
        if (!dragView.isScaledDown) {
            dragView.isScaledDown = true;
            dragView.startDragAnimation(moveX, moveX, getMoveY(), getMoveY(), dragScale,
                    0.95f, 200l, 14, -1);
        }
    }

    /**
     * Starts the 200 ms hover-in animation only on the transition into hover, with the background
     * shown.
     */
    private void animateHoverIn(BookImageView view) {
        if (view == null) {
            return;
        }
        if (!view.isHovered) {
            view.isHovered = true;
            view.showBackground = true;
            view.prepareHoverIn();
            view.startHoverAnimation(200);
        }
    }

    /**
     * The background stays visible during the hover-out animation; when animation 2 ends a book
     * hides it and drops the listener, while a folder keeps it.
     */
    private void animateHoverOut(BookImageView v) {
        if (v == null) {
            return;
        }
        if (v.isHovered) {
            v.isHovered = false;
            v.showBackground = true;
            v.setIBgAnimationListener((animId) -> {
                if (animId == 2) {
                    if (!v.isFolder) {
                        v.showBackground = false;
                        v.setIBgAnimationListener(null);
                    }
                }

            });
            v.prepareHoverOut();
            v.startHoverAnimation(200);
        }
    }

    /**
     * Callback from a handed-over drag view: event 1 is a move, event 2 a release; both are
     * ignored unless the drag view exists and is shown.
     */
    private void onDragListenerEvent(int event, MotionEvent result, float originY, long originTime) {
        switch (event) {
            case 1:
                if (dragView == null || !dragView.isShown()) {
                    break;
                }
                onDragTouchMove(result, originY, originTime);

                break;
            case 2: // 需要落位至合适位置
                if (dragView == null || !dragView.isShown()) {
                    return;
                }
                onDragTouchRelease(result);
                break;
        }
    }

    /**
     * State 1 marks a drag animation as running, which makes the reorder paths wait; state 2 marks
     * it idle and then acts on the animation type that finished.
     */
    private void onDragAction(int state, int animType, int order) {
        switch (state) {
            case 1: // 动画开始
                isAnimationIdle = false;
                break;
            case 2: // 动画结束
                isAnimationIdle = true;
                switch (animType) {
                    // Type 10 is the pick-up animation from startDragAt; its end fixes the scale
                    // at 1.1 and notifies the long-click listener.
                    case 10:
                        dragView.isStarting = false;
                        dragScale = 1.1f;
                        notifyLongClick();
                        break;
                    // Type 31 ends dropDragToShelf: the book is written as a shelf item with the
                    // order carried in the animation, the adapter's drag position is set to -100,
                    // and moveToShelf releases the drag view.
                    case 31: {
                        // 移动到书架
                        dragView.isAnimating = false;
                        long id = dragBookInfo.id;
                        // The shelf class literal, the same one dropDragToShelf writes.
                        dragBookInfo.className = "书架";
                        DBAdapter.getInstance().updateBookClass(id, "书架");
                        DBAdapter.getInstance().updateShelfItemAll(id, "书架", -1, order, 1);
                        if (shelfAdapter != null) {
                            shelfAdapter.setDragPosition(-100);
                        }
                        moveToShelf();
                        break;
                    }
                    // Type 12 ends a fly-back to a visible cell: scroll checks stop and
                    // restoreDragOrigin shows the cell again.
                    case 12:
                        cancelScrollCheck();
                        dragView.isAnimating = false;
                        if (shelfAdapter != null) {
                            shelfAdapter.setDragPosition(-100);
                        }
                        restoreDragOrigin();
                        break;
                    // Types 13 and 14 end the grow and shrink animations and store the resulting
                    // scale.
                    case 13:
                        dragScale = 1.1f;
                        break;
                    case 14:
                        dragScale = 0.95f;
                        break;
                    // Type 15 ends a fly-off past the screen edge; the popup is dismissed on a
                    // later frame.
                    case 15: {
                        cancelScrollCheck();
                        dragView.isAnimating = false;
                        if (shelfAdapter != null) {
                            shelfAdapter.setDragPosition(-100);
                        }
                        post(() -> dismissPopup());
                        break;
                    }
                    default:
                        break;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Callback from a drag begun in this grid: 1 is a move, 2 a release.
     */
    private void onDragTypeEvent(int dType, MotionEvent event) {
        switch (dType) {
            case 1:
                onDragMove(event);
                break;
            case 2:
                handleDragRelease();
                break;
        }
    }

    /**
     * When the last visible cell holds an item of type 13 it is left out of the count, so 12
     * children report 11.
     */
    @Override
    public int getFingureCount() {
        BookImageView v = (BookImageView) getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
        if (v != null) {
            BookInfo info = v.getBookHolder(0);
            if (null != info && 13 == info.type) {
                return getChildCount() - 1;
            }
        }
        return getChildCount();
    }

    /**
     * 获取对应名称的文件夹View
     * @param className
     * @return
     */
    public BookImageView getFolderView(String className) {
        // Scans only the visible children and matches folder names ignoring case; returns null
        // when the folder is scrolled off screen.
        int begin = getFirstVisiblePosition();
        int end = getLastVisiblePosition();
        for (int i = 0; i < end + 1 - begin; i++) {
            BookImageView tempView = (BookImageView) getChildAt(i);
            if (tempView == null)
                continue;
            if (tempView.isFolder && tempView.getFolderName().equalsIgnoreCase(className))
                return tempView;
        }
        return null;
    }

    /**
     * 拖拽层使用窗口坐标，需加上书架在窗口中的顶部位置
     *
     * @return
     */
    private float getMoveY() {
        // With moveY 300 and windowTop 200 the drag layer gets 500.
        return moveY + windowTop;
    }

    public void setILongClickListener(LongClickListener l) {
        longClickListener = l;
    }

    /**
     * Receives onBookShelfChange after each data change made by a drag.
     */
    public void setiNotifyListener(ShelfChangeListener listener) {
        shelfChangeListener = listener;
    }

    public void setOnBookItemClickListener(BookItemClickListener l) {
        bookItemClickListener = l;
    }

    boolean filterLongPress = false; // 是否过滤长按、短按事件的开关

    /**
     * Reorder for a drag begun in this grid. Waits while an animation runs or a previous reorder
     * is awaiting its pre-draw listener.
     */
    private void reorderDraggedBack(int newPosition) {
        if (!isAnimationIdle)
            return;
        if (!canReorder)
            return;
        BEvent.event("mu0601");
        int dragOrder;

        if (dragBookInfo == null) {
            return;
        }
        // Folders are ordered by class name and books by id, both for the dragged item and the
        // target.
        if (isClassMode) {
            dragOrder = DBAdapter.getInstance().queryShelfOrderByClass(dragBookInfo.className);
        } else {
            dragOrder = DBAdapter.getInstance().queryShelfOrderById(dragBookInfo.id);
        }
        // 查找目标位置的实体
        BookImageView view = (BookImageView) getChildAt(newPosition - getFirstVisiblePosition());
        if (view == null) {
            return;
        }
        BookInfo to = view.getBookHolder(0);
        if (to == null)
            return;
        int targetOrder = 0;
        if (view.isFolder) {
            targetOrder = DBAdapter.getInstance().queryShelfOrderByClass(to.className);
        } else
            targetOrder = DBAdapter.getInstance().queryShelfOrderById(to.id);

        // The orders between the two positions shift by one in the opposite direction, and then
        // the dragged item takes targetOrder. Example: moving order 3 to 6 ends with the dragged item at
        // 6.
        if (dragOrder < targetOrder) { // 向后面移动
            DBAdapter.getInstance().updateShelfOrderSubtract1FromTo(dragOrder, targetOrder);
        } else if (dragOrder > targetOrder) { // 向前面移动
            DBAdapter.getInstance().updateShelfOrderPlus1FromTo(targetOrder, dragOrder);
        } else {
            return;
        }
        // cleared only once the move is made; the pre-draw listener sets it again
        canReorder = false;
        // The dragged item takes the target's old order after the items between them have shifted.
        if (isClassMode) {
            DBAdapter.getInstance().updateShelfOrderByClass(dragBookInfo.className, targetOrder);
        } else {
            DBAdapter.getInstance().updateShelfOrderById(dragBookInfo.id, targetOrder);
        }
        // The adapter and listeners learn the new position; lastDragPosition keeps the old one and
        // the pre-draw listener gets the new one.
        shelfAdapter = (ShelfAdapter) getAdapter();
        shelfAdapter.setDragPosition(newPosition);
        notifyShelfChanged();
        final ViewTreeObserver observer = getViewTreeObserver();
        lastDragPosition = dragPosition;
        dragPosition = newPosition;
        observer.addOnPreDrawListener(new ReorderBackPreDrawListener(this, observer, newPosition));

    }

    /**
     * Reorder for a book dragged out of a folder; it always looks orders up by id because that
     * book is never a folder.
     */
    private void reorderDraggedForward(int newPosition) {
        if (!isAnimationIdle)
            return;
        if (!canReorder)
            return;
        // canReorder is cleared before any lookup, and the pre-draw listener registered at the end
        // is what sets it again.
        canReorder = false;
        // 查找需要移动的实体
        if (dragBookInfo == null) {
            return;
        }
        int dragOrder = DBAdapter.getInstance().queryShelfOrderById(dragBookInfo.id);

        BookImageView view = (BookImageView) getChildAt(newPosition - getFirstVisiblePosition());
        if (view == null) {
            return;
        }
        BookInfo to = view.getBookHolder(0);
        if (to == null)
            return;

        int targetOrder = 0;
        if (view.isFolder) {
            targetOrder = DBAdapter.getInstance().queryShelfOrderByClass(to.className);
        } else
            targetOrder = DBAdapter.getInstance().queryShelfOrderById(to.id);

        if (dragOrder < targetOrder) { // 向后面移动
            DBAdapter.getInstance().updateShelfOrderSubtract1FromTo(dragOrder, targetOrder);
        } else if (dragOrder > targetOrder) { // 向前面移动
            DBAdapter.getInstance().updateShelfOrderPlus1FromTo(targetOrder, dragOrder);
        } else {
            return;
        }
        // Shift and final write follow the same scheme as reorderDraggedBack.
        DBAdapter.getInstance().updateShelfOrderById(dragBookInfo.id, targetOrder);

        shelfAdapter = (ShelfAdapter) getAdapter();
        shelfAdapter.setDragPosition(newPosition);
        notifyShelfChanged();
        lastDragPosition = dragPosition;
        dragPosition = newPosition;
        final ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnPreDrawListener(new ReorderForwardPreDrawListener(this, observer, newPosition));
    }

    /**
     * Sent after every data change made by a drag; nothing happens without a listener.
     */
    final void notifyShelfChanged() {
        if (shelfChangeListener != null) {
            shelfChangeListener.onBookShelfChange();
        }
    }

    /**
     * 隐藏悬浮层
     */
    final void dismissPopup() {
        // Exceptions from dismiss are logged, and finally drops the reference even when dismiss
        // fails.
        try {
            if (dragPopup != null && dragPopup.isShowing()) {
                dragPopup.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dragPopup = null;
        }
    }

    /**
     * On Honeycomb and later the target is scrolled to the top of the grid with zero offset.
     */
    @Override
    public void smoothScrollToPosition(int position) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            super.smoothScrollToPosition(position);
        } else {
            super.smoothScrollToPositionFromTop(position, 0);
        }
    }

    /**
     * hover文件夹或书籍恢复原始状态
     */
    final void restoreHoverItem() {
        // Clears dragHoverPosition even when the hovered cell has scrolled away and cannot be
        // animated.
        if (dragHoverPosition == -1) {
            return;
        }
        BookImageView child = (BookImageView) getChildAt(dragHoverPosition - getFirstVisiblePosition());
        if (child != null) {
            animateHoverOut(child);
        }
        dragHoverPosition = -1;
    }

    /**
     * Resets the dwell key and mode, the scale and the hover; dragPosition is left unchanged.
     */
    private void resetDragState() {
        lastKeyPosition = -1;
        draggingMode = -1;
        resetDragScale();
        restoreHoverItem();
    }

    /**
     * Returns drag and guide state to its starting values and recycles any stored release event.
     */
    public void resetShelfState() {
        guideMode = false;
        dragHoverPosition = -1;
        lastKeyPosition = -1;
        draggingMode = -1;
        dragScale = 1.0f;
        lastMoveY = 0;
        lastMoveTime = 0;
        canReorder = true;
        if (pendingDragEvent != null) {
            pendingDragEvent.recycle();
            pendingDragEvent = null;
        }
    }

    /**
     * Logs the event and posts a NewFolderTask for the target cell on the application handler.
     */
    private void launchNewFolderTask(BookImageView img) {
        BEvent.event("newfile");
        IreaderApplication.getInstance().getHandler().post(new NewFolderTask(this, img));
    }

    /**
     * The drag view is released 250 ms after the shelf change is announced.
     */
    private void moveToShelf() {
        if (dragBookInfo != null)
            BookshelfBookManager.getInstance().addSystemBook(dragBookInfo);
        notifyShelfChanged();
        postDelayed(() -> releaseDragView(), 250);
    }

    private void releaseDragView() {
        if (dragView != null) {
            dragView.release();
            dragView = null;
        }
    }

    /**
     * The popup is dismissed 250 ms later regardless, and also as soon as the original cell
     * reports that it is visible; dismissPopup tolerates being called twice.
     */
    private void restoreDragOrigin() {
        postDelayed(() -> dismissPopup(), 250);
        BookImageView oldsrc = (BookImageView) getChildAt(dragPosition - getFirstVisiblePosition());
        if (oldsrc == null) {
            return;
        }
        // Flag 1 means the cell has become visible; the listener removes itself before dismissing
        // the popup.
        oldsrc.setmIStartViewVisibleListener(visibleFlag -> {
            switch (visibleFlag) {
                case 1:
                    BookImageView tempView = (BookImageView) getChildAt(dragPosition - getFirstVisiblePosition());
                    if (tempView != null)
                        tempView.setmIStartViewVisibleListener(null);
                    IreaderApplication.getInstance().getHandler().post(() -> dismissPopup());
                    break;
            }
        });
        oldsrc.setVisibility(View.VISIBLE);
        oldsrc.invalidate();

    }

    /**
     * Like launchNewFolderTask, but posts NewFolderFromDropTask.
     */
    private void launchNewFolderFromDropTask(final BookImageView img) {
        BEvent.event("newfile");
        IreaderApplication.getInstance().getHandler().post(new NewFolderFromDropTask(this, img));
    }

    /**
     * 拖拽还原：书籍飞回原位，原位不可见时飞出屏幕上方或下方
     */
    private void returnDragToOrigin() {
        // Marks the drag view as animating, then picks a fly-back target from where the origin
        // cell is now.
        BookImageView destImg;
        if (dragView == null) {
            return;
        }
        dragView.isAnimating = true;

        // Origin below the visible rows: the first visible row's cell in the same column supplies
        // the X, e.g. position 17 with 4 columns uses child 1, and the image leaves past 1.1 ×
        // display height as type 15.
        if (dragPosition > getLastVisiblePosition()) {
            View childAt = getChildAt(dragPosition % getNumColumns());
            if (childAt == null)
                return;
            int[] loc = new int[2];

            childAt.getLocationInWindow(loc);

            //向下飞出屏幕
            dragView.startDragAnimation(moveX, loc[0] + BookImageView.dragOffsetX,
                    getMoveY(), (int) (1.1 * DeviceInfor.DisplayHeight()), dragScale, 1f,
                    250, 15, -1);
        } else if (dragPosition < getFirstVisiblePosition()) {
            // Origin above the visible rows: same column lookup, leaving above the top at −0.1 ×
            // display height.
            View childAt = getChildAt(dragPosition % getNumColumns());
            if (childAt == null)
                return;

            int[] loc = new int[2];

            childAt.getLocationInWindow(loc);
            //向上飞出屏幕
            dragView.startDragAnimation(moveX, loc[0] + BookImageView.dragOffsetX,
                    getMoveY(), (int) (-0.1 * DeviceInfor.DisplayHeight()), dragScale, 1f,
                    250, 15, -1);
        } else {
            // Origin visible: flies into its cell at scale 1 as type 12, which restores the cell
            // when it ends.
            int[] loc = new int[2];
            destImg = (BookImageView) getChildAt(dragPosition - getFirstVisiblePosition());
            if (destImg == null) {
                return;
            }

            destImg.getLocationInWindow(loc);
            dragView.startDragAnimation(moveX, loc[0] + BookImageView.dragOffsetX,
                    getMoveY(), loc[1] + BookImageView.dragOffsetY, dragScale, 1f,
                    250, 12, -1);
        }

    }

    /**
     * 落入书架：原位置可见时飞回原位，否则移出文件夹放到当前第一个可见位置
     */
    private void dropDragToShelf() {
        // Drop of a book taken out of a folder onto the shelf at a release outside any merge
        // rectangle.
        if (dragView == null) {
            return;
        }
        dragView.isAnimating = true;

        // With no position yet, or with the position scrolled away, the book takes the order of
        // the first visible item.
        if (dragPosition == -1 || dragPosition > getLastVisiblePosition()
                || dragPosition < getFirstVisiblePosition()) {
            BookImageView destImg = (BookImageView) getChildAt(0);
            if (destImg == null) {
                return;
            }

            BookInfo bi = destImg.getBookHolder(0);
            if (bi == null)
                return;
            // A folder's order comes from its class name and a book's from its id; an item of type
            // 13 uses 1000000.
            int order = 0;
            if (destImg.isFolder) {
                order = DBAdapter.getInstance().queryShelfOrderByClass(bi.className);
            } else if (bi.type == 13) {
                order = 1000000;
            } else {
                order = DBAdapter.getInstance().queryShelfOrderById(bi.id);
            }
            // Every order from that value to the last shifts up by one before the book is written,
            // so the book can take that order.
            int queryLastOrder = DBAdapter.getInstance().queryLastOrder();
            DBAdapter.getInstance().updateShelfOrderByFolderPlus1FromTo(order, queryLastOrder);

            // The class and shelf row are written in one transaction under the DBAdapter lock;
            // onDragAction writes them again when animation 31 ends.
            long id = dragBookInfo.id;
            synchronized (DBAdapter.getInstance()) {
                DBAdapter.getInstance().beginTransaction();
                DBAdapter.getInstance().updateBookClass(id, "书架");
                DBAdapter.getInstance().updateShelfItemAll(id, "书架", -1, order, 1);
                DBAdapter.getInstance().setTransactionSuccessful();
                DBAdapter.getInstance().endTransaction();
            }

            // The grid treats the first visible position as the dragged one, and a pre-draw
            // listener is registered for the change.
            shelfAdapter = (ShelfAdapter) getAdapter();
            shelfAdapter.setDragPosition(getFirstVisiblePosition());
            dragPosition = getFirstVisiblePosition();
            notifyShelfChanged();
            final ViewTreeObserver observer = getViewTreeObserver();
            observer.addOnPreDrawListener(new DropPreDrawListener(this, observer));

            float startX = moveX;
            float startY = getMoveY();

            int[] location = new int[2];
            destImg.getLocationInWindow(location);

            // The image flies from the release point to the first visible cell, shrinking from 1.1
            // to 1 over 250 ms as type 31.
            float endX = location[0] + BookImageView.dragOffsetX;
            float endY = location[1] + BookImageView.dragOffsetY;
            dragView.startDragAnimation(startX, endX, startY, endY, 1.1f, 1f, 250, 31,
                    order);
        } else {
            // Visible position: the book flies back to its cell, carrying that cell's current
            // order into animation 31.
            int[] location = new int[2];
            BookImageView sourceImg = (BookImageView) getChildAt(dragPosition - getFirstVisiblePosition());
            if (sourceImg == null) {
                return;
            }
            sourceImg.getLocationInWindow(location);

            int order;
            if (sourceImg.isFolder) {
                order = DBAdapter.getInstance().queryShelfOrderByClass(sourceImg.getBookHolder(0).className);
            } else {
                order = DBAdapter.getInstance().queryShelfOrderById(sourceImg.getBookHolder(0).id);
            }

            float startX = moveX;
            float startY = getMoveY();
            float endX = location[0] + BookImageView.dragOffsetX;
            float endY = location[1] + BookImageView.dragOffsetY;
            dragView.startDragAnimation(startX, endX, startY, endY, 1.1f, 1f, 250, 31,
                    order);
        }
    }

    /**
     * Stops the delayed scroll check and marks the grid as not scrolling.
     */
    public void cancelScrollCheck() {
        removeCallbacks(scrollCheckRunnable);
        isScrolling = false;
    }

    /**
     * Removes the long-press runnable only when one is pending, leaving the click state untouched.
     */
    @Override
    public void cancelLongPress() {
        if (longPressPending) {
            IreaderApplication.getInstance().getHandler().removeCallbacks(longPressRunnable);
            longPressPending = false;
        }
    }

    /**
     * Clears the colour filter on the cover before the long-click listener runs; needs both a
     * listener and a visible cell.
     */
    final void notifyLongClick() {
        BookImageView view = (BookImageView) getChildAt(dragPosition
                - getFirstVisiblePosition());
        if (null != longClickListener && view != null) {
            BookCheckBox v = view.getBookCoverDrawable();
            if (v != null)
                v.setColorFilter(null);
            longClickListener.onLongClick(view, 0);
        }
    }

    /**
     * 松手时书籍飞回原位并清除悬停状态
     */
    private void settleDrag() {
        // Flies the book back, then clears the merge mode and any hover.
        returnDragToOrigin();
        draggingMode = -1;
        restoreHoverItem();
    }

    /**
     * Cover padding that the base class uses as the image's top padding.
     */
    @Override
    protected int getImagePaddingTop() {
        return BookImageView.coverTopPadding;
    }

    // 引导回调
    public void setGuideMode(boolean gMode) {
        // Set from the guide; while on, first- and second-cell measuring is skipped.
        guideMode = gMode;
    }

    @Override
    public void onDragStateChanged(int dragState) {
        // State 2: the shelf has drawn itself without the book that left its folder, so it takes the
        // drag over and replays the release stored by onDragTouchRelease.
        if (dragState == 2) {
            fromDragView = false;
            // The stored release is replayed here.
            if (pendingDragEvent != null) {
                onDragTouchRelease(pendingDragEvent);
            }
        }
    }

    public void setIdrawCompleteListener(DrawCompleteListener listener) {
        drawCompleteListener = listener;
    }

    /**
     * Reports scrollable in any direction while the drag popup is showing or the controller locks
     * scrolling.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        if (dragPopup != null && dragPopup.isShowing()) {
            return true;
        }
        if (modeController.isScrollLocked()) {
            return true;
        }
        return super.canScrollVertically(direction);
    }

    /**
     * 设置是否过滤长按、短按事件
     * @param isFilter
     */
    public void setFilterLongPress(boolean isFilter) {
        // Read at the end of onTouchEvent.
        filterLongPress = isFilter;
    }

    /**
     * Called after each dispatchDraw pass of the grid.
     */
    public interface DrawCompleteListener {
        void onDrawComplete();
    }

}
