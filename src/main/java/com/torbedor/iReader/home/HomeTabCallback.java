/*
 * Tab queries and a store switch for the home screen, plus the go-to-shelf broadcast action.
 */
package com.torbedor.iReader.home;

public interface HomeTabCallback {

    String ACTION_GO_TO_BOOKSHELF = "com.torbedor.iReader.ui.go_to_bookshelf";

    boolean isShelfSelected();

    boolean isStoreSelected();

    void switchToStore(boolean openOnIdle);
}
