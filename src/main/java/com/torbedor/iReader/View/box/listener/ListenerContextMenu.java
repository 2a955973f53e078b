package com.torbedor.iReader.View.box.listener;

import android.view.View;

/** Click on an item of a ZYContextMenu; positionId is the item's index in the menu. */
public interface ListenerContextMenu {
    void onItemClick(View v, int positionId);
}
