package scroll;

import android.app.ActivityManager;
import android.content.Context;

/**
 * How image loading behaves while a list scrolls, chosen by the device's memory: 1 = pause while
 * scrolling and flinging, 2 = pause while flinging, 3 = never pause.
 */
public class ScrollMode {
    public static final int PAUSE_ON_SCROLL = 1;
    public static final int PAUSE_ON_FLING = 2;
    public static final int NO_PAUSE = 3;

    public static int get(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.isLowRamDevice()) {
            return PAUSE_ON_SCROLL;
        }
        return am.getMemoryClass() < 128 ? PAUSE_ON_FLING : NO_PAUSE;
    }
}
