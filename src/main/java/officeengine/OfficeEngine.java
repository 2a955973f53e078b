// Stand-in: the office-document engine SDK is not part of this build.
package officeengine;

import android.app.Activity;
import android.content.Context;

import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.plugin.fragment.ProxyFragmentActivity;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.ZipExtractor;

import org.json.JSONObject;

import java.io.File;

/**
 * Stand-in for the office-document engine SDK, which is not part of this build: installing
 * unpacks the downloaded office plugin file (its assets) into the SDK directory; the engine counts
 * as installed when that directory exists, and opens a document with the page class that the
 * unpacked plugin.meta names, hosted by ProxyFragmentActivity.
 */
public final class OfficeEngine {
    private OfficeEngine() {
    }

    public static boolean isInstalled(Context context, String sdkPath) {
        return sdkPath != null && !sdkPath.isEmpty() && new File(sdkPath).isDirectory();
    }

    public static void install(String sdkPath) {
        if (sdkPath != null && !sdkPath.isEmpty()
                && !ZipExtractor.extractEntries(PluginUtil.getZipPath("plugin_office"), sdkPath, "assets")) {
            deleteTree(new File(sdkPath));
        }
    }

    public static void uninstall(Context context, String sdkPath) {
        if (sdkPath != null && !sdkPath.isEmpty()) {
            deleteTree(new File(sdkPath));
        }
    }

    /** Shows the document; false when the engine is not installed. */
    public static boolean open(Activity activity, String sdkPath, String filePath) {
        try {
            String page = new JSONObject(FILE.read(sdkPath + "plugin.meta")).getString("mainClass");
            activity.startActivity(ProxyFragmentActivity.newIntent(activity, "plugin_office", page).putExtra("FilePath", filePath));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void deleteTree(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteTree(f);
            }
        }
        file.delete();
    }
}
