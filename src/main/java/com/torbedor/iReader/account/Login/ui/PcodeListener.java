package com.torbedor.iReader.account.Login.ui;

/**
 * Asked to send an SMS code to the phone number.
 */
public interface PcodeListener {
    void onGetPcode(String phoneNum);
}
