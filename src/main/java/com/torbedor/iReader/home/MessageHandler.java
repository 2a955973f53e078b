/*
 * Takes an android.os.Message; HomeActivity passes each one to its own message switch.
 */
package com.torbedor.iReader.home;

import android.os.Message;

public interface MessageHandler {
    void handleMessage(Message message);
}
