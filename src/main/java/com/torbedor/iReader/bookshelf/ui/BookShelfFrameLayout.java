package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import shelfevent.OnViewClickListener;

/**
 * Frame of an open folder. It opens by growing out of the folder's cell and closes by shrinking
 * back into it; a tap on the shade outside its content is reported to the shadow-area listener.
 */
public class BookShelfFrameLayout extends FrameLayout {
    private static final long FOLDER_ANIM_MS = 250;

    /** Class name of the folder the frame was opened for. */
    public String folderClassName;
    private OnViewClickListener shadowClickListener;

    public BookShelfFrameLayout(Context context) {
        super(context);
    }

    public BookShelfFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookShelfFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setmIClickShadowAreaListener(OnViewClickListener listener) {
        shadowClickListener = listener;
    }

    /**
     * Opens (grows from) or closes (shrinks into) the window point (x, y).
     */
    public void animateFolder(boolean open, int x, int y, Animation.AnimationListener listener) {
        int[] location = new int[2];
        getLocationInWindow(location);
        float pivotX = x - location[0];
        float pivotY = y - location[1];
        float from = open ? 0f : 1f;
        float to = open ? 1f : 0f;
        ScaleAnimation animation = new ScaleAnimation(from, to, from, to,
                Animation.ABSOLUTE, pivotX, Animation.ABSOLUTE, pivotY);
        animation.setDuration(FOLDER_ANIM_MS);
        animation.setAnimationListener(listener);
        startAnimation(animation);
    }

    public void refreshLayout() {
        requestLayout();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && shadowClickListener != null
                && !isOnChild((int) event.getX(), (int) event.getY())) {
            shadowClickListener.onViewClick(this);
        }
        return true;
    }

    private boolean isOnChild(int x, int y) {
        Rect r = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                child.getHitRect(r);
                if (r.contains(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }
}
