package startup;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records each start of the app: the time of the first start and the number of starts, in the
 * "startup" preferences.
 */
public class StartupInitializer {
    private static final StartupInitializer INSTANCE = new StartupInitializer();

    public static StartupInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences("startup", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (!sp.contains("first_start_time")) {
            editor.putLong("first_start_time", System.currentTimeMillis());
        }
        editor.putInt("start_count", sp.getInt("start_count", 0) + 1).apply();
    }
}
