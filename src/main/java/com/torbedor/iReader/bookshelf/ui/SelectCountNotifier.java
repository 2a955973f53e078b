package com.torbedor.iReader.bookshelf.ui;

/**
 * Posted on the main looper: tells one listener the current number of selected books.
 */
class SelectCountNotifier implements Runnable {
    private final BookshelfBookManager manager;
    private final BookshelfBookManager.SelectCountListener listener;

    SelectCountNotifier(BookshelfBookManager manager, BookshelfBookManager.SelectCountListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.notifySelectCountChanged(manager.getBookCount());
    }
}
