package com.torbedor.iReader.Platform.Share;

import android.text.TextUtils;

import com.torbedor.iReader.app.APP;

/**
 * Receives the result of a share. Status 0 is success; any other status is a failure whose
 * message, when given, is shown as a toast.
 */
public class ShareStatus {
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAIL = 2;

    public ShareStatus() {
    }

    public void onShareStatus(MessageReq req, int status, String errorMsg) {
        if (status != STATUS_SUCCESS && !TextUtils.isEmpty(errorMsg)) {
            APP.showToast(errorMsg);
        }
    }
}
