package com.torbedor.iReader.bookshelf.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.read.R;

import java.util.Locale;

/**
 * Tip shown when an Office document is to be opened but the Office plugin is not installed.
 */
public final class ShelfTipHelper {
    private static final String[] OFFICE_SUFFIXES = {
            ".doc", ".docx", ".wps", ".xls", ".xlsx", ".et", ".ppt", ".pptx", ".dps"};

    private ShelfTipHelper() {
    }

    public static void show() {
        APP.showToast(R.string.tip_openbook_fail_nosupport);
    }

    /**
     * An intent that opens an Office file while the Office plugin is missing shows the tip.
     */
    public static void handleIntent(Activity activity, Intent intent) {
        if (activity == null || intent == null) {
            return;
        }
        Uri data = intent.getData();
        String path = data == null ? null : data.getPath();
        if (path == null || !isOfficeFile(path)) {
            return;
        }
        AbsPlugin plugin = PluginFactory.createPlugin("plugin_office");
        if (plugin == null || !plugin.isInstall(0, false)) {
            show();
        }
    }

    private static boolean isOfficeFile(String path) {
        String lower = path.toLowerCase(Locale.US);
        for (String suffix : OFFICE_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
