package com.torbedor.iReader.account;

/**
 * Startup login check. Automatic sign-in belongs to the sign-in service, which is not rebuilt, so
 * this only reports whether the stored account is logged in and refreshes it when it is.
 */
public final class LoginHelper {
    private LoginHelper() {
    }

    public static boolean checkLogin() {
        Account account = Account.getInstance();
        if (account.isLogin()) {
            account.syncAccount(false);
            return true;
        }
        return false;
    }
}
