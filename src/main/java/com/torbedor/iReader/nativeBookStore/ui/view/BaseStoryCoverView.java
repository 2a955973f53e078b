package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** Row of story covers; a tap on a cover reports its index to the item click listener. */
public class BaseStoryCoverView extends LinearLayout {

    /** Told which cover (index, view) was tapped. */
    public interface OnItemClickListener {
        void onItemClick(int index, View view);
    }

    OnItemClickListener itemClickListener;

    public BaseStoryCoverView(Context context) {
        super(context);
    }

    public BaseStoryCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(new StoryCoverClickListener(this, indexOfChild(child)));
    }
}
