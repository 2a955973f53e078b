package com.torbedor.read;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** What the tests do as a user: tap, find a text on screen, wait for the server's answer, read a page the server serves. */
public final class Ui {
    private Ui() {
    }

    /** Starts the stand-in server, points the app at it and starts the app afresh (signed in as user, if one is given); stops the server after the test. */
    public static final class AppWithServer extends ExternalResource {
        public final StandInServer server = new StandInServer();
        private final String user;

        public AppWithServer() {
            this(null);
        }

        public AppWithServer(String user) {
            this.user = user;
        }

        @Override
        protected void before() throws Throwable {
            server.start();
            URL.setServerHost(server.getBaseUrl());
            APP.setInitDone(false);
            APP.initApp();
            if (user != null) {
                StandInServer.User account = server.getUser(user);
                Account.getInstance().login(account.name, account.id, account.nick, account.avatar, "token");
            }
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /**
     * Brings up the native graphics' buffer classes on the main thread: left to the first drawing,
     * which may come from another thread, they can abort the VM ("JniConstants: Class not found:
     * java/nio/DoubleBuffer"). Call before the first activity of a NATIVE graphics run.
     */
    public static void loadNativeGraphics() {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocateDirect(4));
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

    /** The texts of the visible text views under the activity's window. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Lets the main looper run (server replies arrive from worker threads) until a shown text contains text. */
    public static boolean waitForText(Activity activity, String text) throws InterruptedException {
        for (int i = 0; i < 667; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (texts(activity).stream().anyMatch(t -> t.contains(text))) {
                return true;
            }
            Thread.sleep(30);
        }
        return false;
    }

    /** Starts the activity that the app asked to start last, as the system would. */
    public static Activity startNext() throws ClassNotFoundException {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The page the server answers for url (as the app's web screen loads it). */
    public static String fetch(String url) throws Exception {
        try (InputStream in = new java.net.URL(URL.appendParams(url)).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
