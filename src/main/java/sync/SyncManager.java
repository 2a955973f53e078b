// Stand-in: the cloud sync of the account's shelf (a sign-in service) is not part of this build; sync does nothing.
package sync;

/**
 * Cloud sync of the shelf (stand-in).
 */
public class SyncManager {
    private static SyncManager sInstance;

    private SyncManager() {
    }

    public static synchronized SyncManager getInstance() {
        if (sInstance == null) {
            sInstance = new SyncManager();
        }
        return sInstance;
    }

    public void sync() {
    }
}
