package com.torbedor.iReader.nativeBookStore.ui.common;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Vertical LinearLayoutManager that survives the "inconsistency detected" errors a RecyclerView
 * throws when an adapter reports its changes wrongly: that layout pass is dropped instead of
 * crashing the app.
 */
public class ExceptionLinearLayoutManager extends LinearLayoutManager {

    public ExceptionLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
