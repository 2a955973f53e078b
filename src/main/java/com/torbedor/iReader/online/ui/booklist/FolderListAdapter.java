/*
 * Lists the activity's shelf category names as single-choice rows of the create screen. Every
 * count and row is read straight from activity.classifyNames, so that array and folderList must be
 * set before the adapter is built. The list's checked row is what submit later uses.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Shelf categories of the create screen, one of which can be picked as the list's books.
 */
class FolderListAdapter extends BaseAdapter {
    final ActivityBookListCreater activity;

    FolderListAdapter(ActivityBookListCreater activity) {
        this.activity = activity;
        // Single choice mode makes getCheckedItemPosition report the one picked row.
        activity.folderList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    @Override
    public int getCount() {
        return activity.classifyNames.length;
    }

    @Override
    public Object getItem(int position) {
        return activity.classifyNames[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since the names carry none of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recycled rows are reused. Only new rows are inflated from the platform single-choice
        // layout, whose text1 receives the name.
        if (view == null) {
            view = View.inflate(activity, android.R.layout.simple_list_item_single_choice, null);
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(activity.classifyNames[position]);
        return view;
    }
}
