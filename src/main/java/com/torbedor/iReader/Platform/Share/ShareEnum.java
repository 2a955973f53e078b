package com.torbedor.iReader.Platform.Share;

/**
 * Share targets. NONE lets the user pick the target in the share picker, where NONE is the system
 * share sheet.
 */
public enum ShareEnum {
    NONE,
    WEIXIN,
    WEIXIN_FRIEND,
    SINA
}
