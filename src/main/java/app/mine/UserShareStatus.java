/*
 * Share callback created by the user center's share entry. It holds the fragment reference and
 * passes each share status straight to ShareStatus's own handling.
 */
package app.mine;

import com.torbedor.iReader.Platform.Share.MessageReq;
import com.torbedor.iReader.Platform.Share.ShareStatus;

class UserShareStatus extends ShareStatus {
    final UserCenterFragment fragment;

    UserShareStatus(UserCenterFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onShareStatus(MessageReq req, int status, String errorMsg) {
        super.onShareStatus(req, status, errorMsg);
    }
}
