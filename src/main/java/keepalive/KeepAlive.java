package keepalive;

/**
 * While active, the background process is not killed (see KillProcessReceiver).
 */
public class KeepAlive {
    public static volatile boolean active = false;
}
