package com.torbedor.iReader.Platform.Share;

/**
 * One entry of the share picker.
 */
public class ShareType {
    private final ShareEnum mEnum;

    public ShareType(ShareEnum shareEnum) {
        mEnum = shareEnum;
    }

    public ShareEnum getEnum() {
        return mEnum;
    }
}
