package util;

import android.content.Context;

/**
 * App identity for the data paths.
 */
public final class OfficeEngine {
    private OfficeEngine() {
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
