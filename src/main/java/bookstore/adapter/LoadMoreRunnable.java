package bookstore.adapter;

/**
 * Reads listener when it runs, not when posted, so the listener must still be set at that moment.
 * A footer bound before it is shown posts this only when shown; by then the load may be over
 * (status no longer 1), and nothing is asked for again.
 */
class LoadMoreRunnable implements Runnable {

    final LoadMoreAdapter adapter;

    LoadMoreRunnable(LoadMoreAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (adapter.footerBean.mLoadStatus == 1) {
            adapter.listener.onLoadMore();
        }
    }
}
