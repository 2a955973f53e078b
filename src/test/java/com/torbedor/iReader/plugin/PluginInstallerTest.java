/*
 * Covers three things with real files and a server: the welcome screen fetching and installing a
 * language pack, a plug-in zip whose meta has an empty version, and BookmarkDatabase.clearCache
 * emptying the annotation folders of one PDF. The first test starts its own server, points URL at
 * it and stops it in finally. Progress is watched through the saved pack version, the DownloadTask
 * callback and the folder contents, each polled up to 400 times.
 */
package com.torbedor.iReader.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.PDF.ui.BookmarkDatabase;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.fileDownload.FileDownloadCallBack;
import com.torbedor.read.R;
import com.torbedor.read.ui.activity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/**
 * The splash installs the language pack the server offers; a plug-in file whose meta has no
 * version fails to install cleanly; the PDF cache clear empties only its book's folders.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginInstallerTest {

    @Test
    public void splashDownloadsAndInstallsTheServersLanguagePack() throws Exception {
        // Started for this test alone and stopped in the finally block.
        StandInServer server = new StandInServer().start();
        URL.setServerHost(server.getBaseUrl());
        try {
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            // Polls until the saved pack version reads 5.0, at most 400 rounds of a 50 ms sleep
            // and 100 ms of looper time.
            for (int i = 0; i < 400 && !"5.0".equals(SPHelper.getInstance().getString("key_res_plugin_version", "")); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // The installed pack replaces the text of this string resource.
            assertEquals("Change password (pack)", APP.getString(R.string.login_change_pwd));
        } finally {
            server.stop();
        }
    }

    @Test
    public void pluginWithoutVersionFailsCleanlyAndPdfCacheClearIsExact() throws Exception {
        // Plug-in id from which PluginUtil derives the directory and zip path.
        String id = "pluginweb_search_mingyue";
        PluginUtil.createDir(PluginUtil.getPlugDir(id));
        // Writes a zip holding only assets/plugin.meta, with an empty version string.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(PluginUtil.getZipPath(id)))) {
            zip.putNextEntry(new ZipEntry("assets/plugin.meta"));
            zip.write("{\"name\":\"Search\",\"version\":\"\"}".getBytes("UTF-8"));
        }
        List<Integer> states = new ArrayList<>();
        // Task for the zip that is already in place; its callback records each status change.
        DownloadTask task = new DownloadTask(0, PluginUtil.getZipPath(id), 0, "", "", id, "", "", "", "", 0, "", true,
                new FileDownloadCallBack() {
                    @Override
                    public void onStateChanged(DownloadTask t) {
                        states.add(t.downloadInfo.status);
                    }
                });
        AbsPlugin plugin = PluginFactory.createPlugin(id);
        // The callbacks are awaited below rather than assumed to have run during install.
        PluginInstaller.getInstance().install(plugin, task);
        // told twice: installing, then failed
        for (int i = 0; i < 400 && states.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly two updates, the last being STATUS_NONE, and the plug-in reports neither an
        // install nor a version.
        assertEquals(2, states.size());
        assertEquals(DownloadTask.STATUS_NONE, (int) states.get(1));
        assertFalse(plugin.isInstall(0, false));
        // A delta of 0 requires the current version to be exactly 0.
        assertEquals(0, plugin.getCurrVersion(), 0);

        // each page's folder "<book>_<page>" holds its notes; clearing empties the book's folders only
        File anno = new File(PATH.getAnnoDir());
        // Guide_1 and guide_2 name the cleared book in another case, Guidebook_1 only shares its
        // prefix, and Other_3 is unrelated.
        for (String dir : new String[]{"Guide_1", "guide_2", "Guidebook_1", "Other_3"}) {
            assertTrue(new File(anno, dir + "/drawing").mkdirs());
        }
        // A PDF with no matching folders clears nothing.
        BookmarkDatabase.getInstance().clearCache("/sdcard/pdf.pdf");
        // The name in brackets, Guide, selects Guide_1 and guide_2 without regard to case, but not
        // Guidebook_1.
        BookmarkDatabase.getInstance().clearCache("/sdcard/《Guide》.PDF");
        // Clearing happens in the background, so this waits up to 400 rounds of 50 ms for guide_2
        // to empty.
        for (int i = 0; i < 400 && new File(anno, "guide_2").list().length > 0; i++) {
            Thread.sleep(50);
        }
        List<String> kept = new ArrayList<>();
        for (File dir : anno.listFiles()) {
            // A folder counts as kept while it still has contents, since emptied folders remain
            // listed.
            if (dir.list().length > 0) {
                kept.add(dir.getName());
            }
        }
        // Sorted in natural order so that the comparison does not depend on listing order.
        kept.sort(null);
        assertEquals(Arrays.asList("Guidebook_1", "Other_3"), kept);
    }
}
