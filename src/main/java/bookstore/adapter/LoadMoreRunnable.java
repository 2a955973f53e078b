package bookstore.adapter;

/**
 * Reads listener when it runs, not when posted, so the listener must still be set at that moment.
 */
class LoadMoreRunnable implements Runnable {

    final LoadMoreAdapter adapter;

    LoadMoreRunnable(LoadMoreAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.listener.onLoadMore();
    }
}
