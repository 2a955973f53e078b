package com.torbedor.iReader.read.ui;

/** Colours picked in the custom colour window of the reader. */
public interface ColorCustomListener {
    void onFontColorChanged(int color);

    void onBgColorChanged(int color);
}
