/*
 * A vertical LinearLayout that turns guessLikeList into one TextView row per entry each time
 * refreshViews runs, removing the old rows first.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/** "Guess you like" list: one text row per entry of guessLikeList. */
public class GuessLikeView extends LinearLayout {
    ArrayList guessLikeList;

    public GuessLikeView(Context context) {
        this(context, null);
    }

    public GuessLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Rebuilds the rows from guessLikeList. */
    public void refreshViews() {
        removeAllViews();
        // A null list leaves the view empty, because the old rows are already gone.
        if (guessLikeList == null) {
            return;
        }
        for (Object item : guessLikeList) {
            TextView row = new TextView(getContext());
            // Entries are shown through String.valueOf, so any object type works and a null entry
            // reads as "null".
            row.setText(String.valueOf(item));
            addView(row);
        }
    }
}
