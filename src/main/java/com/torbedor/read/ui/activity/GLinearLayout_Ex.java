package com.torbedor.read.ui.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Guide row layout; target is the child a guide image is shown over.
 */
public class GLinearLayout_Ex extends LinearLayout {
    View target;

    public GLinearLayout_Ex(Context context) {
        super(context);
    }

    public GLinearLayout_Ex(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
