package com.torbedor.iReader.online.ui.booklist;

/**
 * Starts a book-list search from what the user typed in the search screen's input.
 */
class SearchController {
    private final ActivityBookListChannelSearch activity;

    SearchController(ActivityBookListChannelSearch activity) {
        this.activity = activity;
    }

    /** Searches for the input text; blank input only shows a toast. */
    void searchInput() {
        activity.search(activity.inputView.getText().toString(), 0);
    }
}
