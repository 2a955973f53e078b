package com.torbedor.read;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import server.StandInServer;

/** What the tests do as a user: tap, find a text on screen, wait for the server's answer, read a page the server serves. */
public final class Ui {
    private Ui() {
    }

    /** Starts the stand-in server, points the app at it and starts the app afresh; stops the server after the test. */
    public static final class AppWithServer extends ExternalResource {
        public final StandInServer server = new StandInServer();

        @Override
        protected void before() throws Throwable {
            server.start();
            URL.setServerHost(server.getBaseUrl());
            APP.setInitDone(false);
            APP.initApp();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    public static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The TextView on screen (or under view) showing exactly text, or null. */
    public static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    public static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Idles the main looper until condition holds (the server answers on worker threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The page the server answers for url (as the app's web screen would load it). */
    public static String fetch(String url) throws Exception {
        try (InputStream in = new java.net.URL(URL.toRequestUrl(url)).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
