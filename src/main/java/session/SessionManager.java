package session;

import android.app.Activity;
import android.os.SystemClock;

/**
 * The user's usage session: it starts on the home screen and a new one begins when the home screen
 * comes back after more than 30 minutes away.
 */
public class SessionManager {
    private static final long SESSION_GAP = 30 * 60 * 1000;
    private static long sSessionStart = -1;
    private static long sLastSeen = -1;

    public static synchronized void start(Activity activity) {
        if (sSessionStart < 0) {
            newSession();
        }
    }

    public static synchronized void resume() {
        long now = SystemClock.elapsedRealtime();
        if (sSessionStart < 0 || now - sLastSeen > SESSION_GAP) {
            newSession();
        }
        sLastSeen = now;
    }

    private static void newSession() {
        sSessionStart = SystemClock.elapsedRealtime();
        sLastSeen = sSessionStart;
    }
}
