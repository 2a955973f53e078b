package com.torbedor.iReader.account;

/**
 * Re-syncs the account once the network comes back.
 */
public final class AccountSync {
    private AccountSync() {
    }

    public static void onNetworkConnected() {
        Account.getInstance().syncAccount(false);
    }
}
