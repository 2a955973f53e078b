/*
 * A TextView that drops layout requests while the package-visible isAnimating flag is true, so
 * changes made during the expand animation don't re-measure it. A request dropped then is not
 * replayed later.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Book description text; layout requests wait while its expand animation runs. */
public class DescriptionTextView extends TextView {
    boolean isAnimating;

    public DescriptionTextView(Context context) {
        super(context);
    }

    public DescriptionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestLayout() {
        if (!isAnimating) {
            super.requestLayout();
        }
    }
}
