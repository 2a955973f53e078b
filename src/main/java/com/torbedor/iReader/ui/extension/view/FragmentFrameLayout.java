/*
 * Tracks whether a view transition is running in this layout by setting a public flag in
 * startViewTransition and clearing it in endViewTransition, after the framework calls have run.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Container of the home pages; isAnimating is true while a page transition runs in it.
 */
public class FragmentFrameLayout extends FrameLayout {
    public boolean isAnimating;

    public FragmentFrameLayout(Context context) {
        super(context);
    }

    public FragmentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FragmentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void startViewTransition(View view) {
        super.startViewTransition(view);
        // Set after super so the flag follows the framework's own transition bookkeeping.
        isAnimating = true;
    }

    @Override
    public void endViewTransition(View view) {
        super.endViewTransition(view);
        isAnimating = false;
    }
}
