package action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torbedor.iReader.app.APP;

/**
 * Native links that DeepLinkHandler does not know itself: opened by a screen of this app that
 * declares the link; false when no screen takes it.
 */
public class SchemeDispatcher {

    public static boolean dispatch(String uri, String source) {
        Activity current = APP.getCurrActivity();
        Context context = current != null ? current : APP.getAppContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(context.getPackageName());
        intent.putExtra("source", source);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        if (current == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
