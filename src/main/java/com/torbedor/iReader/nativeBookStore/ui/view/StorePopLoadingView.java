/*
 * Lays out three LoadingDot views in a centred horizontal row and animates them one at a time.
 * startLoading plays a 300 ms pop on the dot at currentIndex, growing it to 1.4 times its size
 * around its centre. The listeners that startLoading and the constructor attach handle the end of
 * the animation and the layout.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

/** Three-dot store loading indicator: the dots pop and light up one after another. */
public class StorePopLoadingView extends LinearLayout {
    /**
     * Index of the dot that startLoading animates; it must stay in 0..2, because getChildAt
     * returns null for any other index and startAnimation would then throw.
     */
    int currentIndex;

    public StorePopLoadingView(Context context) {
        this(context, null);
    }

    public StorePopLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Dot size is 8 dp converted to pixels and truncated; at density 2.0 a dot is 16 px with 8
        // px margins on each side.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < 3; i++) {
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            addView(new LoadingDot(context), params);
        }
        getViewTreeObserver().addOnGlobalLayoutListener(new PopLoadingLayoutListener(this));
    }

    /** Starts the pop animation on the current dot; it moves on to the next dot when it ends. */
    public void startLoading() {
        ScaleAnimation animation = new ScaleAnimation(1f, 1.4f, 1f, 1.4f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300L);
        animation.setAnimationListener(new PopLoadingAnimationListener(this));
        getChildAt(currentIndex).startAnimation(animation);
    }

    /** One dot, darker while highlighted. */
    public static class LoadingDot extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public LoadingDot(Context context) {
            super(context);
            setHighlighted(false);
        }

        public void setHighlighted(boolean highlighted) {
            paint.setColor(highlighted ? 0xFF666666 : 0xFFCCCCCC);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The radius is half the shorter side, so the circle still fits a dot that is not
            // square.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
        }
    }
}
