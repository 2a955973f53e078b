/*
 * Calls showAt on the image view later, with the layout's target as read when it runs, not when it
 * was built.
 */
package com.torbedor.read.ui.activity;

class LayoutImageRunnable implements Runnable {

    final GLinearLayout_Ex layout;
    final GImageView_Ex imageView;

    LayoutImageRunnable(GLinearLayout_Ex layout, GImageView_Ex imageView) {
        this.layout = layout;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        imageView.showAt(layout.target);
    }
}
