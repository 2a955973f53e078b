package com.torbedor.iReader.account;

/**
 * Told by {@link Account} when the signed-in account changes (restore, release).
 */
public interface AccountListener {
    void onAccountChanged(String oldUserName, String newUserName);
}
