/*
 * Stores a new guess-like list on a GuessLikeView and then rebuilds its views.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import java.util.ArrayList;

class GuessLikeSetRunnable implements Runnable {
    final ArrayList list;
    final GuessLikeView view;

    GuessLikeSetRunnable(GuessLikeView view, ArrayList list) {
        this.view = view;
        this.list = list;
    }

    @Override
    public void run() {
        this.view.guessLikeList = this.list;
        this.view.refreshViews();
    }
}
