package shelfevent;

import android.view.View;

/**
 * Click on a view's own area (e.g. the shade around an open folder).
 */
public interface OnViewClickListener {
    void onViewClick(View v);
}
