package com.torbedor.iReader.ui.window;

import android.view.View;
import android.widget.AdapterView;

/** A background colour swatch was picked: it is marked and passed to the colour listener. */
class BgColorItemClickListener implements AdapterView.OnItemClickListener {
    final WindowReadCustom window;

    BgColorItemClickListener(WindowReadCustom window) {
        this.window = window;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        window.selectedIndex = position;
        window.bgColorAdapter.updateSelection(position);
        if (window.colorListener != null) {
            window.colorListener.onBgColorChanged((Integer) window.bgColorAdapter.getItem(position));
        }
    }
}
