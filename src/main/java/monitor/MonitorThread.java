/*
 * A daemon loop clears a flag, posts onPing to the main looper, sleeps INTERVAL and then checks
 * the flag. If the main thread has not run the ping by then, it logs the main thread's current
 * stack. Interrupting the thread ends the loop.
 */
package monitor;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.tools.LOG;

/**
 * Watchdog for the main thread: pings it every few seconds and logs the main thread's stack when a
 * ping is not handled in time.
 */
public class MonitorThread extends Thread {
    private static final long INTERVAL = 5000;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because it is written on the main thread and read by this thread.
     */
    private volatile boolean mPingHandled;

    public MonitorThread() {
        super("MonitorThread");
        // As a daemon thread, it does not keep the process running.
        setDaemon(true);
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            mPingHandled = false;
            mMainHandler.post(this::onPing);
            try {
                Thread.sleep(INTERVAL);
            } catch (InterruptedException e) {
                // Thread.sleep clears the interrupt flag when it throws, so the loop would go on
                // unless the method returns here.
                return;
            }
            if (!mPingHandled) {
                LOG.E("MonitorThread", "main thread blocked for " + INTERVAL + " ms:\n" + mainStack());
            }
        }
    }

    private void onPing() {
        mPingHandled = true;
    }

    private static String mainStack() {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement e : Looper.getMainLooper().getThread().getStackTrace()) {
            sb.append("    at ").append(e).append('\n');
        }
        return sb.toString();
    }
}
