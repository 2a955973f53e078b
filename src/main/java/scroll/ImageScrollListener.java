/*
 * Pauses and resumes image loading from the scroll state of a list, then forwards both scroll
 * callbacks unchanged to a wrapped listener. A null loader or a null wrapped listener only turns
 * off its own part.
 */
package scroll;

import android.widget.AbsListView;

import com.torbedor.iReader.cache.ImageLoader;

/**
 * List scroll listener that pauses image loading while the list scrolls and/or flings, and passes
 * every event on to another listener.
 */
public class ImageScrollListener implements AbsListView.OnScrollListener {
    private final ImageLoader mImageLoader;
    private final boolean mPauseOnScroll;
    private final boolean mPauseOnFling;
    private final AbsListView.OnScrollListener mListener;

    public ImageScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling,
                               AbsListView.OnScrollListener listener) {
        mImageLoader = imageLoader;
        mPauseOnScroll = pauseOnScroll;
        mPauseOnFling = pauseOnFling;
        mListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With no loader, pausing is skipped, but the event is still forwarded below.
        if (mImageLoader != null) {
            // Idle always resumes loading. Touch scrolling pauses only when mPauseOnScroll is set,
            // and any other state (a fling) pauses only when mPauseOnFling is set. For example,
            // with pauseOnScroll false and pauseOnFling true, dragging keeps loading, and a fling
            // pauses it until the next idle.
            if (scrollState == SCROLL_STATE_IDLE) {
                mImageLoader.resume();
            } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL ? mPauseOnScroll : mPauseOnFling) {
                mImageLoader.pause();
            }
        }
        if (mListener != null) {
            mListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mListener != null) {
            mListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
