/*
 * Puts a 24dp gap to the right of each picker item except the one tagged LAST, reading the
 * position tag that PhotoPickAdapter sets on bind. Every child must carry that tag.
 */
package feedback.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class PhotoSpacingDecoration extends RecyclerView.ItemDecoration {
    private int rightSpacing = Util.dipToPixel(APP.getAppContext(), 24);
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int tag = (Integer) view.getTag(R.id.store_home_page_position);

        if (tag == FeedbackReplyAdapter.LAST) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, rightSpacing, 0);
        }
    }
}
