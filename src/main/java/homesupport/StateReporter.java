package homesupport;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

/**
 * Reports the home screen's saved launch state ("state_lanuch_state": 0 shelf, 1 store,
 * 2 recent book, 3 cartoon, 4 me) to the screen statistics.
 */
public class StateReporter {

    public static void flush() {
        int state = SPHelper.getInstance().getInt("state_lanuch_state", 0);
        BEvent.gaSendScreen("home_state_" + state);
    }
}
