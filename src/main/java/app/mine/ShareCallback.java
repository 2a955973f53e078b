/*
 * A ShareStatus that holds the discover fragment and overrides nothing.
 */
package app.mine;

import com.torbedor.iReader.Platform.Share.ShareStatus;

class ShareCallback extends ShareStatus {
    final FoundFragment fragment;
    ShareCallback(FoundFragment fragment) { this.fragment = fragment; }
    }
