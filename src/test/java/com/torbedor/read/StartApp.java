/*
 * Runs the app as a user sees it at start-up. It builds an intent from system properties or the
 * launcher, builds each activity the app asks for in turn, then prints the texts of the last one
 * and saves a PNG of its window. start brings up native graphics and the server first, and stops
 * the server even when the run fails. startApp holds the flow: launch builds activities, settle
 * lets the main looper and worker threads run, collectTexts walks the view tree and writePng draws
 * it. Every output line begins with START: so it can be picked out of the test log.
 */
package com.torbedor.read;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import com.torbedor.iReader.app.URL;

import server.StandInServer;

/**
 * The start: the host's part under Robolectric. Starts the launcher activity (or -Dstart.activity),
 * with -Dstart.data as data URI and -Dstart.extra.NAME=VALUE as string extras, follows the
 * activities it starts, then prints what is on screen and writes target/start.png. The app talks
 * to the stand-in server, started here on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Done before any activity is built, as Ui.loadNativeGraphics requires for NATIVE graphics
        // runs.
        Ui.loadNativeGraphics();
        StandInServer server = new StandInServer();
        server.start();
        // Pointed at the server before startApp, so the first activity's requests already reach
        // it.
        URL.setServerHost(server.getBaseUrl());
        try {
            startApp();
        } finally {
            server.stop();
        }
    }

    private void startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("start.activity", "");
        Intent intent;
        // An empty property means use the launcher intent; null there means the manifest declares
        // no launcher activity.
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                System.out.println("START: no launcher activity is in the build yet");
                return;
            }
        } else {
            // An explicit class name is used as given; if the class is absent, launch reports it
            // and returns null.
            intent = new Intent().setClassName(app, name);
        }
        String data = System.getProperty("start.data", "");
        if (!data.isEmpty()) {
            intent.setData(Uri.parse(data));
        }
        // Each property with the start.extra. prefix becomes a string extra named by the rest of
        // the key: -Dstart.extra.id=7 adds extra id with value "7".
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("start.extra.")) {
                intent.putExtra(key.substring("start.extra.".length()), System.getProperty(key));
            }
        }
        Activity activity = launch(intent);
        if (activity == null) {
            return;
        }
        // Follows at most 20 starts, so an app that keeps starting activities still ends. activity
        // always holds the newest one that was built.
        for (int hop = 0; hop < 20; hop++) {
            settle();
            Intent next = shadowOf(app).getNextStartedActivity();
            // the splash goes on once its start-up work is done, which takes longer on a busy machine
            for (int wait = 0; next == null && hop == 0 && name.isEmpty() && wait < 6; wait++) {
                settle();
                next = shadowOf(app).getNextStartedActivity();
            }
            // An intent without a component ends the walk, since launch needs a class name.
            if (next == null || next.getComponent() == null) {
                break;
            }
            Activity started = launch(next);
            // When the class is not in the build, the previous activity stays the one that is
            // reported and drawn.
            if (started != null) {
                activity = started;
            }
        }
        settle();
        System.out.println("START: on screen " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String text : texts) {
            System.out.println("START: text " + text);
        }
        writePng(root, new File("target/start.png"));
    }

    private static Activity launch(Intent intent) {
        // Needs an explicit component. A missing class prints a line and gives null; failures
        // inside setup() propagate.
        String cls = intent.getComponent().getClassName();
        try {
            Class<? extends Activity> type = Class.forName(cls).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            System.out.println("START: started " + cls);
            return controller.get();
        } catch (ClassNotFoundException e) {
            System.out.println("START: " + cls + " is not in the build");
            return null;
        }
    }

    private static void settle() throws InterruptedException {
        // Ten rounds of 500 ms looper time and 100 ms real sleep: 5 s of looper time and about 1 s
        // of wall time in total.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // Views that are not VISIBLE, INVISIBLE and GONE alike, are skipped together with their
        // whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void writePng(View root, File file) throws Exception {
        // A view that was never laid out has size 0. Raising it to 1 keeps createBitmap, which
        // rejects zero sizes, working and yields a 1×1 image.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target relative to the working folder when it does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START: window written to " + file.getPath());
    }
}
