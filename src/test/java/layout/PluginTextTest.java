/*
 * Installs a language pack from the test resource /plugin-res.apk and checks string lookup before
 * the install, after it, and after uninstalling. It copies the APK to the plugin's zip path, wraps
 * that path and the plugin name in a DownloadTask, and hands task and plugin to PluginInstaller.
 * It then polls the task's status until it reaches 6. The pack's strings must then show through
 * APP.getString, APP.getStringWithArgs and a freshly built login view. Uninstalling plus another
 * newResPluginResource call must restore the app's text.
 */
package layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.torbedor.iReader.account.Login.ui.LoginViewChangePWDByPhone;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginInstaller;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.read.R;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Texts from the language-pack plugin (com.torbedor.read.res) replace the app's own, else the app's own show. */
@RunWith(RobolectricTestRunner.class)
public class PluginTextTest {
    private static final String RES_PLUGIN = "pluginweb_res_mingyue";

    @Test
    public void downloadedLanguagePackReplacesTextsItHasAndKeepsTheRest() throws Exception {
        // The reset is followed by a null check, so the baseline string below is the app's own.
        PluginManager.newResPluginResource();
        assertNull(PluginManager.getResPluginResource());
        assertEquals("Change password", APP.getString(R.string.login_change_pwd));

        // the language pack's download is done: the installer installs it
        String zip = PluginUtil.getZipPath(RES_PLUGIN);
        // Creates the plugin's directory before the zip is written.
        PluginUtil.createDir(PluginUtil.getPlugDir(RES_PLUGIN));
        try (InputStream in = getClass().getResourceAsStream("/plugin-res.apk")) {
            Files.copy(in, Paths.get(zip), StandardCopyOption.REPLACE_EXISTING);
        }
        AbsPlugin plugin = PluginFactory.createPlugin(RES_PLUGIN);
        // Only the zip path, the plugin name and downloadInfo.status are used by this test.
        DownloadTask task = new DownloadTask(25, zip, 0, "", "", RES_PLUGIN, "", "", "", "", 5.0, "", true, null);
        PluginInstaller.getInstance().install(plugin, task);
        // The install finishes asynchronously. This waits at most 200 × 100 ms = 20 s for status
        // 6, and the assertion below fails if it never comes.
        for (int i = 0; i < 200 && task.downloadInfo.status != 6; i++) {
            Thread.sleep(100);
        }
        assertEquals(6, task.downloadInfo.status);

        assertEquals("Change password (pack)", APP.getString(R.string.login_change_pwd));
        // The pack's format string is used with the argument "7" filled in, not just its plain
        // text.
        assertEquals("VIP for 7 days (pack)", APP.getStringWithArgs(R.string.vip_gift_text, "7"));
        // A string the pack has no entry for still comes from the app.
        assertEquals("Cancel", APP.getString(R.string.btn_cancel));

        // The view is built directly, so its button text goes through the same lookup as
        // APP.getString.
        LoginViewChangePWDByPhone view = new LoginViewChangePWDByPhone(RuntimeEnvironment.getApplication());
        Button submit = view.findViewById(R.id.account_block_password_change_submit);
        assertEquals("Change password (pack)", submit.getText().toString());

        // uninstall must report success, and the resource holder is rebuilt explicitly before the
        // app's text is expected back.
        assertTrue(plugin.uninstall());
        PluginManager.newResPluginResource();
        assertEquals("Change password", APP.getString(R.string.login_change_pwd));
    }
}
