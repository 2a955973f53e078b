// Stand-in: the start-up data service behind these calls is not part of this build; the calls do nothing.
package data;

/**
 * Start-up data service (stand-in).
 */
public class DataManager {
    private static DataManager sInstance;

    private DataManager() {
    }

    public static synchronized DataManager getInstance() {
        if (sInstance == null) {
            sInstance = new DataManager();
        }
        return sInstance;
    }

    public void prepare() {
    }

    public void load() {
    }

    public void start() {
    }
}
