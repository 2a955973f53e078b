package com.torbedor.iReader.online;

import android.webkit.CookieManager;

/**
 * Session of the online pages: cookies (the store's sign-in) are accepted while it runs and saved
 * to disk when it stops.
 */
public class OnlineService {
    private static final OnlineService INSTANCE = new OnlineService();

    public static OnlineService getInstance() {
        return INSTANCE;
    }

    public void start() {
        try {
            CookieManager.getInstance().setAcceptCookie(true);
        } catch (Throwable e) {
            // no WebView on this device
        }
    }

    public void stop() {
        try {
            CookieManager.getInstance().flush();
        } catch (Throwable e) {
            // no WebView on this device
        }
    }
}
