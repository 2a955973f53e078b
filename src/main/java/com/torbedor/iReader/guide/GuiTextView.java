package com.torbedor.iReader.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view of the guide popups; AnimationHost names the view an animation runs on.
 */
public class GuiTextView extends TextView {

    public GuiTextView(Context context) {
        super(context);
    }

    public GuiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view whose animation an AnimationEndListener clears when it ends.
     */
    static class AnimationHost {
        TextView textView;
    }
}
