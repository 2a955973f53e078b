package shelfevent;

/**
 * The books of the folder named className changed.
 */
public interface NotifyListener {
    void onNotify(String className);
}
