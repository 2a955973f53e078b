package com.torbedor.iReader.account.Login.ui;

/**
 * Asked to send the code again: by a voice call (voice true) or by SMS.
 */
public interface ResendListener {
    void onResend(boolean voice);
}
