package com.torbedor.iReader.account.Login.ui;

import com.torbedor.iReader.account.LoginType;

/**
 * Receives a login request: the kind, the name (phone number or account id) and the password or code.
 */
public interface LoginListener {
    void onLogin(LoginType type, String name, String password);
}
