/*
 * setBooks clears the view and lays the books out in rows of three equal cells, each holding a
 * cover and a name. Every cell carries its BookEntity as tag and a click listener that knows this
 * grid. Each cover's picture is requested through VolleyLoader with a listener given the grid and
 * that cover view.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.nativeBookStore.model.BookEntity;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.List;

/** Store grid of books of one channel. */
public class StoreFlexGirdView extends LinearLayout {
    String channelId;

    public StoreFlexGirdView(Context context) {
        super(context);
    }

    public StoreFlexGirdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the books in rows of three cells (cover and name); a tap on a cell opens its book. */
    public void setBooks(String channelId, List<BookEntity> books) {
        this.channelId = channelId;
        setOrientation(VERTICAL);
        removeAllViews();
        int padding = Util.dipToPixel(getContext(), 8);
        LinearLayout row = null;
        for (int i = 0; i < books.size(); i++) {
            // A new row starts at every third book; 7 books give rows at indexes 0, 3 and 6, and
            // the last row holds one cell.
            if (i % 3 == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(3);
                addView(row);
            }
            BookEntity book = books.get(i);
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(VERTICAL);
            cell.setPadding(padding, padding, padding, padding);
            cell.setTag(book);
            cell.setOnClickListener(new FlexGirdClickListener(this));
            StoreItemView cover = new StoreItemView(getContext());
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cover.setImageResource(R.drawable.store_item_book_default_cover);
            // The cover shows the default picture first, and its url is stored under the volley
            // tag on the view.
            cover.setTag(R.id.store_volley_image_tag, book.mPicUrl);
            cell.addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, Util.dipToPixel(getContext(), 130)));
            TextView name = new TextView(getContext());
            name.setText(book.mName);
            name.setMaxLines(2);
            cell.addView(name);
            // Width 0 with weight 1 in a row whose weight sum is 3 makes each cell one third of
            // the row, even in a short last row.
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            VolleyLoader.getInstance().get(book.mPicUrl, null, new StoreItemCoverListener(this, cover));
        }
    }
}
