/*
 * Picking a shelf category on the create screen checks that row and shows the category name in the
 * hint line. CreaterSubmitClickListener later reads the checked position to build the list from
 * that category.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;
import android.widget.AdapterView;

/**
 * Picking a shelf category: it is shown in the hint line as the list's source.
 */
class FolderItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityBookListCreater activity;

    FolderItemClickListener(ActivityBookListCreater activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Out-of-range positions are ignored, so classifyNames is never indexed past its end.
        if (position < 0 || position >= activity.classifyNames.length) {
            return;
        }
        activity.folderList.setItemChecked(position, true);
        if (activity.hintView != null) {
            activity.hintView.setText(activity.classifyNames[position]);
            activity.hintView.setVisibility(View.VISIBLE);
        }
    }
}
