package app.mine;

/**
 * Declares no methods and only keeps the fragment passed in with onShare.
 */
class ShareCallback {
    final FoundFragment fragment;
    ShareCallback(FoundFragment fragment) { this.fragment = fragment; }
    }
