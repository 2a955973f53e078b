package com.torbedor.iReader.bookshelf.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import shelfui.DragAnimationListener;
import shelfui.DragOnShelfListener;
import shelfui.DragToGridListener;

/**
 * Full-window image of a book being dragged. Its drawable is centred on the drag point (x, y) and
 * scaled; touches are forwarded to the shelf (drag on the shelf) or, for a book that came out of a
 * folder, to the grid. Flights between two points are played by startDragAnimation.
 */
public class BookDragView extends ImageView {
    public boolean fromFolder;
    public boolean isStarting;
    public boolean isAnimating;
    public boolean isScaledDown;
    /** Set once the book was handed from its folder to the shelf. */
    public boolean dropped;

    /**
     * Flag 1: the drag image was drawn on screen.
     */
    public interface VisibleListener {
        void onVisibleChanged(int flag);
    }

    /**
     * The drag ended: the image was released or its window closed.
     */
    public interface StateChangeListener {
        void onViewStateChanged();
    }

    private int mode;
    private float dragX;
    private float dragY;
    private float dragScale = 1f;
    private float lastY;
    private long lastTime;
    private ValueAnimator animator;
    /** Bounds the drawable came with (centred on the drag point); ImageView resets them. */
    private final Rect imageBounds = new Rect();
    private DragAnimationListener animationListener;
    private DragOnShelfListener onShelfListener;
    private DragToGridListener toGridListener;
    private VisibleListener visibleListener;
    private StateChangeListener stateChangeListener;

    public BookDragView(Context context) {
        super(context);
    }

    public BookDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmMode(int mode) {
        this.mode = mode;
    }

    public void setmIDragAnimationListener(DragAnimationListener listener) {
        animationListener = listener;
    }

    public void setmIDragOnBookShelfListener(DragOnShelfListener listener) {
        onShelfListener = listener;
    }

    public void setmIDragToGridShelfListener(DragToGridListener listener) {
        toGridListener = listener;
    }

    public void setmIBookDragViewVisibleListener(VisibleListener listener) {
        visibleListener = listener;
    }

    public void setonViewStateChangeListener(StateChangeListener listener) {
        stateChangeListener = listener;
    }

    /**
     * Moves the image with the finger (unless a flight is playing) and passes the event on: move
     * as event 1, up/cancel as event 2.
     */
    public void dispatchDragTouch(MotionEvent event) {
        int action = event.getActionMasked();
        int type;
        if (action == MotionEvent.ACTION_MOVE) {
            type = 1;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_OUTSIDE) {
            type = 2;
        } else {
            return;
        }
        if (type == 1 && mode != 0) {
            return;
        }
        if (type == 1 && (animator == null || !animator.isRunning())) {
            dragX = event.getX();
            dragY = event.getY();
            invalidate();
        }
        if (fromFolder && toGridListener != null) {
            toGridListener.onDragEvent(type, event, lastY, lastTime);
        } else if (onShelfListener != null) {
            onShelfListener.onDragEvent(type, event);
        }
        lastY = event.getY();
        lastTime = event.getEventTime();
    }

    /**
     * Flies the image from (fromX, fromY) to (toX, toY) while scaling it; reports start (1) and end
     * (2) with animType and order to the drag animation listener.
     */
    public void startDragAnimation(float fromX, float toX, float fromY, float toY, float fromScale,
                                   float toScale, long duration, final int animType, final int order) {
        if (animator != null) {
            animator.cancel();
        }
        final ValueAnimator a = ValueAnimator.ofFloat(0f, 1f);
        animator = a;
        a.setDuration(duration);
        a.addUpdateListener(v -> {
            float f = (float) v.getAnimatedValue();
            dragX = fromX + (toX - fromX) * f;
            dragY = fromY + (toY - fromY) * f;
            dragScale = fromScale + (toScale - fromScale) * f;
            invalidate();
        });
        a.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                if (animationListener != null) {
                    animationListener.onDragAnimation(1, animType, order);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == a) {
                    animator = null;
                }
                if (!cancelled && animationListener != null) {
                    animationListener.onDragAnimation(2, animType, order);
                }
            }
        });
        dragX = fromX;
        dragY = fromY;
        dragScale = fromScale;
        a.start();
    }

    /**
     * Clears the state of a previous drag.
     */
    public void resetState() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        mode = 0;
        fromFolder = false;
        isStarting = false;
        isAnimating = false;
        isScaledDown = false;
        dropped = false;
        dragScale = 1f;
    }

    /**
     * Ends the drag: the image is removed and the state-change listener told.
     */
    public void release() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        setImageDrawable(null);
        notifyStateChanged();
    }

    private void notifyStateChanged() {
        StateChangeListener l = stateChangeListener;
        stateChangeListener = null;
        if (l != null) {
            l.onViewStateChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        notifyStateChanged();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable != null) {
            drawable.copyBounds(imageBounds);
        }
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        d.setBounds(imageBounds);
        canvas.save();
        canvas.translate(dragX, dragY);
        canvas.scale(dragScale, dragScale);
        d.draw(canvas);
        canvas.restore();
        if (visibleListener != null) {
            visibleListener.onVisibleChanged(1);
        }
    }
}
