package appexit;

import keepalive.KeepAlive;

/**
 * Guard of the app exit: release() drops the request to keep the process alive, so the process
 * can be ended once the user leaves.
 */
public class ExitGuard {
    private static final ExitGuard INSTANCE = new ExitGuard();

    public static ExitGuard getInstance() {
        return INSTANCE;
    }

    public void release() {
        KeepAlive.active = false;
    }
}
