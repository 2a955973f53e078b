package com.torbedor.iReader.feedback.view;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.util.AttributeSet;

/**
 * Text field of the feedback form, used inside a TextInputLayout.
 */
public class CustomTextInputEditText extends TextInputEditText {
    public CustomTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
