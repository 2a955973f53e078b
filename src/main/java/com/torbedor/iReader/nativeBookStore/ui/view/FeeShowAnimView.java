package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;

/** Fee panel shown and hidden with a short scale-and-fade animation. */
public class FeeShowAnimView extends FrameLayout {
    AnimationSet showAnimation;
    AnimationSet hideAnimation;
    boolean pendingShow;

    public FeeShowAnimView(Context context) {
        super(context);
    }

    public FeeShowAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new FeeAnimationInitRunnable(this));
    }

    /** Shows the panel; before its size is known the show waits for the animations. */
    public void show() {
        if (showAnimation == null) {
            pendingShow = true;
        } else {
            setVisibility(VISIBLE);
            startAnimation(showAnimation);
        }
    }

    /** Hides the panel; listener hears the end of the animation. */
    public void hide(Animation.AnimationListener listener) {
        post(new FeeAnimationStartRunnable(this, listener));
    }
}
