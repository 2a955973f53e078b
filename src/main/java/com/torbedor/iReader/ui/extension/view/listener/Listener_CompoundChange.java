package com.torbedor.iReader.ui.extension.view.listener;

import android.view.View;

/**
 * Click on one item of a choice view or dialog: the view, its text, its position and its data.
 */
public interface Listener_CompoundChange {
    void onCompoundChangeListener(View v, CharSequence text, int position, Object data);
}
