package com.torbedor.iReader.View.box;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Setting row with a title and an editable text, carrying extras like Line_SlideText. */
public class Line_TextEdit extends LinearLayout {
    private final Bundle extras = new Bundle();

    public Line_TextEdit(Context context) {
        this(context, null);
    }

    public Line_TextEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        addView(new TextView(context));
        addView(new EditText(context), new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /** Data kept with the row, e.g. the setting it changes. */
    public Bundle getExtras() {
        return extras;
    }
}
