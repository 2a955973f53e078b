/*
 * Covers the app's two receivers. The network-change receiver is registered by APP. It sends the
 * current screen's handler one message, and also a broadcast, each carrying the previous and the
 * new connection type. The kill-process receiver is declared in the manifest: it kills the process
 * 500 ms after the request, but only when the process is not in the foreground and
 * KeepAlive.active is false. The tests control both conditions through the ActivityManager and
 * ConnectivityManager shadows. tearDown unregisters the receiver and resets the static flag, so
 * neither leaks into the next test.
 */
package com.torbedor.iReader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.torbedor.iReader.app.ui.ActivityBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import keepalive.KeepAlive;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

/** The app's receivers: network change (registered by APP) and kill process (from the manifest). */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A base screen that keeps the messages APP sends to the current handler. */
    public static class Probe extends ActivityBase {
        final List<String> messages = new ArrayList<>();

        @Override
        protected void onHandleMessage(Message msg) {
            messages.add(msg.what + ":" + msg.arg1 + ":" + msg.arg2);
        }
    }

    @After
    public void tearDown() {
        // The receiver registration and the KeepAlive flag are static and would outlive this test,
        // so both are reset here.
        APP.unregisterNetworkReceiver();
        KeepAlive.active = false;
    }

    @Test
    public void networkChangeSendsMessageAndBroadcastWithBothTypes() {
        Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        APP.registerNetworkReceiver();
        // The system's sticky broadcast on registration: it records the type the app starts with.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // Messages from the initial broadcast are dropped, so only the mobile-to-wifi change is
        // checked below.
        probe.messages.clear();

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // Exactly one message is expected: arg1 holds the old type (mobile) and arg2 the new type
        // (wifi).
        assertEquals(Collections.singletonList("910026:" + ConnectivityManager.TYPE_MOBILE + ":"
                + ConnectivityManager.TYPE_WIFI), probe.messages);
        Intent sent = lastBroadcast("com.torbedor.iReader.net.change");
        // -9 is the default when an extra is absent, so a missing extra fails the assertion
        // instead of matching a real type.
        assertEquals(ConnectivityManager.TYPE_MOBILE, sent.getIntExtra("lastType", -9));
        assertEquals(ConnectivityManager.TYPE_WIFI, sent.getIntExtra("newType", -9));
    }

    @Test
    public void killRequestInTheBackgroundKillsAfterHalfASecond() {
        // A cached process counts as background, so the kill request is acted on.
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        ShadowProcess.clearKilledProcesses();
        app.sendBroadcast(new Intent(KillProcessReceiver.KILL_PROCESS_ACTION));
        idle();
        // At 400 ms the process is still alive, and by 500 ms it has been killed, which pins the
        // delay between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void killRequestIsIgnoredInTheForegroundOrWithKeepAlive() {
        ShadowProcess.clearKilledProcesses();
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        app.sendBroadcast(new Intent(KillProcessReceiver.KILL_PROCESS_ACTION));
        // The foreground case and the KeepAlive case are checked by one final assertion: no kill
        // happened after either request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        KeepAlive.active = true;
        app.sendBroadcast(new Intent(KillProcessReceiver.KILL_PROCESS_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Replaces the shadowed process list with a single entry for this pid, so the receiver sees
     * the given importance.
     */
    private void setImportance(int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = app.getPackageName();
        info.pid = Process.myPid();
        info.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }

    private Intent lastBroadcast(String action) {
        Intent found = null;
        // Keeps the last matching broadcast, so earlier network changes in the same test do not
        // hide the newest one. It fails with the action name as the message if none matched.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        assertTrue(action, found != null);
        return found;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
