/*
 * A vertical row built in code: a full-width banner picture on top, then the name text, then the
 * content text. The three setters fill those views directly, and the row keeps no other state.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Subject list row: banner picture, name and text. */
public class SubjectItemView extends LinearLayout {
    private final ImageView banner;
    private final TextView name;
    private final TextView content;

    public SubjectItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Horizontal padding is 16 dp and vertical padding is half that; at density 3.0 this gives
        // 48 px at the sides and 24 px at top and bottom.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        banner = new ImageView(context);
        banner.setScaleType(ImageView.ScaleType.CENTER_CROP);
        banner.setAdjustViewBounds(true);
        addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        name = new TextView(context);
        addView(name);
        content = new TextView(context);
        addView(content);
    }

    public void setBitmap(Bitmap bitmap) {
        banner.setImageBitmap(bitmap);
    }

    public void setName(String text) {
        name.setText(text);
    }

    public void setContent(String text) {
        content.setText(text);
    }
}
