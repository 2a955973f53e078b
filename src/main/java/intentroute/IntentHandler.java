package intentroute;

import android.content.Intent;
import android.net.Uri;

import com.torbedor.iReader.online.DeepLinkHandler;

/**
 * Routes a link carried by an intent that reaches the home screen (its data URI) to the deep-link
 * handler.
 */
public class IntentHandler {

    public static void handle(Intent intent) {
        if (intent == null || intent.getBooleanExtra("isExit", false)) {
            return;
        }
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        String scheme = data.getScheme();
        if ("native".equals(scheme) || "http".equals(scheme) || "https".equals(scheme)) {
            DeepLinkHandler.handleUri(data.toString(), "intent");
        }
    }
}
