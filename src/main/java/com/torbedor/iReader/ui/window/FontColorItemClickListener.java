package com.torbedor.iReader.ui.window;

import android.view.View;
import android.widget.AdapterView;

/** A font colour swatch was picked: it is marked and passed to the colour listener. */
class FontColorItemClickListener implements AdapterView.OnItemClickListener {
    final WindowReadCustom window;

    FontColorItemClickListener(WindowReadCustom window) {
        this.window = window;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        window.selectedIndex = position;
        window.fontColorAdapter.updateSelection(position);
        if (window.colorListener != null) {
            window.colorListener.onFontColorChanged((Integer) window.fontColorAdapter.getItem(position));
        }
    }
}
