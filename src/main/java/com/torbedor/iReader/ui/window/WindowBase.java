package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torbedor.read.R;

/**
 * A window over the reading page: an optional title bar at the top and a panel at the bottom.
 * A tap beside them closes it; closing animates out (when enabled) and then removes the window.
 */
public class WindowBase extends RelativeLayout {
    private static final int ANIM_DURATION = 200;

    protected LayoutInflater mInflater;
    protected LinearLayout mButtomLayout;
    protected LinearLayout mTitleBarLayout;
    protected Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // a window with two closing parts ends twice: once it is off the screen, a post would
            // wait for the next show and remove the window again
            if (isAttachedToWindow()) {
                post(() -> removeFromParent());
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    private boolean animationEnabled;

    public WindowBase(Context context) {
        super(context);
        init(context);
    }

    public WindowBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WindowBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mInflater = LayoutInflater.from(context);
        setOnClickListener(v -> onCloseAnimation());
    }

    /** Creates the bottom panel, width pixels wide (0 or less: full width). */
    public void build(int width) {
        mButtomLayout = new LinearLayout(getContext());
        mButtomLayout.setOrientation(LinearLayout.VERTICAL);
        mButtomLayout.setClickable(true);
        setButtomBackground(R.color.menu_bg);
        LayoutParams params = new LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(mButtomLayout, params);
    }

    /** Makes the window slide in and out. */
    public void enableAnimation() {
        animationEnabled = true;
    }

    public void addButtom(View view) {
        mButtomLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Adds a row to the bottom panel at the given position. */
    public void addButtom(View view, int index) {
        mButtomLayout.addView(view, index);
    }

    /** Puts the view in the title bar at the top of the window. */
    public void addTitleBar(ViewGroup view, ViewGroup.LayoutParams params) {
        if (mTitleBarLayout == null) {
            mTitleBarLayout = new LinearLayout(getContext());
            mTitleBarLayout.setOrientation(LinearLayout.VERTICAL);
            mTitleBarLayout.setClickable(true);
            LayoutParams barParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            barParams.addRule(ALIGN_PARENT_TOP);
            addView(mTitleBarLayout, barParams);
        }
        mTitleBarLayout.addView(view, params);
    }

    public void setButtomBackground(int resId) {
        mButtomLayout.setBackgroundResource(resId);
    }

    /** Slides the bottom panel in (when animation is enabled). */
    public void onEnterAnimation() {
        if (animationEnabled && mButtomLayout != null) {
            onStartButtomAnimation(slide(1f, 0f));
        }
    }

    /** Slides the bottom panel out and then removes the window; at once without animation. */
    public void onCloseAnimation() {
        if (animationEnabled && mButtomLayout != null) {
            onCloseButtomAnimation(slide(0f, 1f));
        } else {
            removeFromParent();
        }
    }

    public void onStartButtomAnimation(Animation animation) {
        if (mButtomLayout != null) {
            mButtomLayout.startAnimation(animation);
        }
    }

    /** The window is removed when this animation ends. */
    public void onCloseButtomAnimation(Animation animation) {
        animation.setAnimationListener(mAnimationListener);
        mButtomLayout.startAnimation(animation);
    }

    public void onStartTitleAnimation(Animation animation) {
        if (mTitleBarLayout != null) {
            mTitleBarLayout.startAnimation(animation);
        }
    }

    public void onCloseTitleAnimation(Animation animation) {
        if (mTitleBarLayout != null) {
            mTitleBarLayout.startAnimation(animation);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onEnterAnimation();
    }

    private Animation slide(float fromY, float toY) {
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        anim.setDuration(ANIM_DURATION);
        anim.setFillAfter(true);
        return anim;
    }

    private void removeFromParent() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
