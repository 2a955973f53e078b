/*
 * Builds the asset list row in code. A weighted text column holding the title and the subtitle
 * takes the spare width, and the amount view sits at its wrapped width on the right. The adapters
 * in this package write into the three package-visible fields when binding a row.
 */
package asset.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.CustomFontTextView;

/**
 * Row of the asset lists: a title and a second line on the left, the amount on the right.
 */
class AssetItemView extends LinearLayout {
    final TextView titleView;
    final TextView subTitleView;
    final CustomFontTextView valueView;

    AssetItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Util.dipToPixel(context, 16);
        // Vertical padding is half the horizontal: 16 dp at the sides, 8 dp at the top and bottom.
        setPadding(padding, padding / 2, padding, padding / 2);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(Color.BLACK);
        // The title stays on one line, while the subtitle is not limited and may wrap.
        titleView.setSingleLine(true);
        subTitleView = new TextView(context);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subTitleView.setTextColor(Color.GRAY);
        texts.addView(titleView);
        texts.addView(subTitleView);
        // Width 0 with weight 1 makes the text column fill whatever the value view leaves.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        valueView = new CustomFontTextView(context);
        valueView.setTextGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        valueView.setFontSize(18, 12);
        valueView.setTextColor(Color.BLACK);
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
