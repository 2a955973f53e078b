package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

/**
 * TextView that shows a list of spans: amounts in the bold "custom" font size, labels in the normal one.
 */
public class CustomFontTextView extends TextView {

    public enum FontType {
        CUSTOM_FONT,
        NORMAL_FONT
    }

    /** One piece of text and the font it is shown in. */
    public static class FontSpan {
        public FontType fontType;
        public String text;
    }

    private int customFontSize;
    private int normalFontSize;

    public CustomFontTextView(Context context) {
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextGravity(int gravity) {
        setGravity(gravity);
    }

    /** Sizes in dip of the custom-font and the normal-font spans; 0 keeps the view's text size. */
    public void setFontSize(int customSize, int normalSize) {
        customFontSize = customSize;
        normalFontSize = normalSize;
    }

    public void setText(List<FontSpan> spans) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (spans != null) {
            for (FontSpan span : spans) {
                if (span == null || span.text == null) {
                    continue;
                }
                int start = builder.length();
                builder.append(span.text);
                int end = builder.length();
                boolean custom = span.fontType == FontType.CUSTOM_FONT;
                int size = custom ? customFontSize : normalFontSize;
                if (size > 0) {
                    builder.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (custom) {
                    builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        setText(builder);
    }
}
