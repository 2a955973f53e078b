/*
 * Callbacks for page show and hide and for receiving loaded UserInfo.
 */
package app.shelf;

import usercenter.UserInfo;

public interface ShelfCallback {
    void onPageShow();

    void updateUserInfo(UserInfo info);

    void onPageHide();
}
