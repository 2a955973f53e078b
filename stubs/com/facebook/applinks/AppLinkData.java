// Stand-in for Facebook deferred app links: does nothing but let the code run; there is never a deferred link.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

/** A deferred app link, with the members the app calls. */
public class AppLinkData {

    /** Receives the fetched link, or null when there is none. */
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private AppLinkData() {
    }

    /** Fetches the deferred link; there is none, so the handler gets null. */
    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        handler.onDeferredAppLinkDataFetched(null);
    }

    /** Target URI of the link. */
    public Uri getTargetUri() {
        return null;
    }
}
