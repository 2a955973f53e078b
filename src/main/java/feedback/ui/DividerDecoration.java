/*
 * Draws thin divider lines between RecyclerView rows. Each row gets a 0.5dp gap below it, and
 * onDraw paints a line through that gap in the list background color.
 */
package feedback.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    private static final int DIVIDER_HEIGHT = Util.dipToPixel(APP.getAppContext(), 0.5f);
    private Paint dividerPaint = new Paint();

    public DividerDecoration() {
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setColor(APP.getAppContext().getResources().getColor(R.color.color_list_bg));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, DIVIDER_HEIGHT);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        // Stops one short of the child count, so the last visible child keeps its gap but gets no
        // line under it.
        for (int i = 0; i < childCount - 1; i++) {
            View view = parent.getChildAt(i);
            // Places the line in the middle of the gap, half the divider height below the row's
            // bottom edge.
            float position = view.getBottom() + DIVIDER_HEIGHT / 2f;
            c.drawLine(0, position, view.getRight(), position, dividerPaint);
        }
    }
}
