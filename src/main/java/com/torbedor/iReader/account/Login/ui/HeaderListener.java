package com.torbedor.iReader.account.Login.ui;

/**
 * The back button of the login header was pressed.
 */
public interface HeaderListener {
    void onBack();
}
