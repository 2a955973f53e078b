/*
 * Keeps weak references to avatar views that have drawn themselves and reloads all of them on
 * refresh. Views add themselves through register, called from invalidateHeadPic. refresh drops
 * views that have been collected, then asks each remaining view to redraw.
 */
package com.torbedor.iReader.Slide;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the account head views on screen and refreshes them when the account or the plug-ins
 * change.
 */
public class SlideManager {
    private static SlideManager sInstance;

    /**
     * Weak references let views that left the screen be collected without being unregistered.
     */
    private final List<WeakReference<SlideAccountView>> mViews = new ArrayList<>();

    private SlideManager() {
    }

    public static synchronized SlideManager getInstance() {
        if (sInstance == null) {
            sInstance = new SlideManager();
        }
        return sInstance;
    }

    public static void init() {
        getInstance();
    }

    synchronized void register(SlideAccountView view) {
        for (WeakReference<SlideAccountView> ref : mViews) {
            // Views are compared by identity, so a view that redraws many times is listed only
            // once.
            if (ref.get() == view) {
                return;
            }
        }
        mViews.add(new WeakReference<>(view));
    }

    /**
     * Redraws every live head view on its own thread.
     */
    public void refresh() {
        List<SlideAccountView> views = new ArrayList<>();
        // Live views are copied under the lock, so posting happens outside it; cleared references
        // are removed along the way.
        synchronized (this) {
            Iterator<WeakReference<SlideAccountView>> it = mViews.iterator();
            while (it.hasNext()) {
                SlideAccountView view = it.next().get();
                if (view == null) {
                    it.remove();
                } else {
                    views.add(view);
                }
            }
        }
        for (SlideAccountView view : views) {
            // post places the reload on the view's UI thread; the register call it makes finds the
            // view already listed.
            view.post(view::invalidateHeadPic);
        }
    }
}
