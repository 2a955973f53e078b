package app.state;

/**
 * Holds app-wide UI state flags; the discover page marks itself visible here when shown.
 */
public final class StateManager {
    private static final StateManager INSTANCE = new StateManager();

    private volatile boolean visible;

    private StateManager() {
    }

    public static StateManager getInstance() {
        return INSTANCE;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
