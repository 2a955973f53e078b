/*
 * Makes a TextView draw its text struck through and anti-aliased by setting paint flags once at
 * construction.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is struck through (an old price).
 */
public class DeleteLineTextView extends TextView {
    public DeleteLineTextView(Context context) {
        this(context, null);
    }

    public DeleteLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // OR-ing keeps any flags the paint already had.
        getPaint().setFlags(getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }
}
