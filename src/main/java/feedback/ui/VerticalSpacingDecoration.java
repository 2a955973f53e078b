/*
 * Spaces reply rows using the position tag that FeedbackReplyAdapter sets on bind. Tagged rows get
 * 15dp above them, and the LAST row also gets 15dp below. Rows without the tag get no offset,
 * because the null check returns before outRect is set.
 */
package feedback.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class VerticalSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing = Util.dipToPixel(APP.getAppContext(), 15);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Integer tag = (Integer) view.getTag(R.id.store_home_page_position);

        if (tag == null) {
            return;
        } else if (tag == FeedbackReplyAdapter.LAST) {
            outRect.set(0, spacing, 0, spacing);
            return;
        }

        outRect.set(0, spacing, 0, 0);
    }
}
