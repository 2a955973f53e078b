// Stand-in: sending books over Wi-Fi needs a receiving device, which is not rebuilt.
package com.torbedor.iReader.wifi;

import android.util.Log;

/**
 * Window that sends the chosen books to a device on the same Wi-Fi network.
 */
public class WindowWifiSend {
    /** Hands the books (as JSON) to the transfer; with no receiving device it is only logged. */
    public void send(String booksJson) {
        Log.i("WindowWifiSend", "no receiving device for " + (booksJson == null ? 0 : booksJson.length()) + " chars");
    }
}
