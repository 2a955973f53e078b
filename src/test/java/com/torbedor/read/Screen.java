package com.torbedor.read;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.torbedor.iReader.app.URL;

/** What a test reads off the screen: the texts shown, the screen started next, a web page's text. */
public final class Screen {
    private Screen() {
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

    /** The page that the web screen started by intent loads from the server, as its text. */
    public static String webPage(Intent intent) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new java.net.URL(
                URL.appendParams(intent.getStringExtra("url"))).openConnection();
        try (InputStream in = connection.getInputStream()) {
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
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
