/*
 * Checks that BackupRestoreTask copies the app's database and three preference files into a
 * folder, and later puts them back. The test stores a book row and three settings and waits until
 * the preference files are on disk. It backs up into a temporary folder and compares each copy's
 * text with its original. It then deletes the book, adds another one, resets the read settings and
 * restores. Both tasks report success through a toast, which waitForToast polls for while the main
 * looper runs.
 */
package data.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.ui.ActivityAccountDetail;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.read.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Backup of the database and the setting files to a folder, and their restore. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTaskTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void backupThenRestoreBringsBackDatabaseAndSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Builds ActivityAccountDetail, then initialises APP afresh before the folder checks.
        Robolectric.buildActivity(ActivityAccountDetail.class).setup();
        APP.setInitDone(false);
        APP.initApp();
        // PATH's folders end with a slash, so each expected value is Android's parent folder plus
        // "/".
        assertEquals(app.getSharedPreferencesPath("ReadSetting").getParent() + "/", PATH.getSharedPrefsDir());
        assertEquals(app.getDatabasePath("iReader.db").getParent() + "/", PATH.getDatabasesDir());

        BookItem kept = book("kept.txt");
        DBAdapter.getInstance().insertBook(kept);
        ConfigMgr.getInstance().getReadConfig().setProtectEyes(true);
        ConfigMgr.getInstance().getGeneralConfig().setReaderSkin("夜空");
        ConfigMgr.getInstance().getGeneralConfig().setReadProgress(false);
        File readSetting = app.getSharedPreferencesPath("ReadSetting");
        // The settings reach their files after the setters return. The test polls until
        // ReadSetting holds protectEyes as true and the other two files exist, so the backup sees
        // them.
        waitFor(() -> read(readSetting).contains("protectEyes\" value=\"true")
                && app.getSharedPreferencesPath("theme_user").exists()
                && app.getSharedPreferencesPath("GeneralSetting").exists());
        String dir = tmp.getRoot().getPath() + "/";

        // true runs a backup into dir; the restore below passes false with the same dir.
        new BackupRestoreTask(true, dir, "bak").start();
        waitForToast(app.getString(R.string.backup_data_succ));
        for (String name : new String[]{"ReadSetting", "theme_user", "GeneralSetting"}) {
            // The file name is the assert message, so a failure names the preference file whose
            // copy differs.
            assertEquals(name, read(app.getSharedPreferencesPath(name)), read(new File(dir + name + ".xml")));
        }
        assertTrue(new File(dir + "iReader.db").length() > 0);

        DBAdapter.getInstance().deleteBook(kept.mFile);
        DBAdapter.getInstance().insertBook(book("later.txt"));
        // Changes made after the backup that the restore must undo: kept is deleted, later.txt is
        // added and the read config is reset.
        ConfigMgr.getInstance().getReadConfig().reset();
        new BackupRestoreTask(false, dir, "restore").start();
        waitForToast(app.getString(R.string.restore_data_succ));
        assertTrue(read(readSetting).contains("protectEyes\" value=\"true"));
        assertEquals("kept", DBAdapter.getInstance().queryBook(kept.mFile).mName);
        // later.txt is gone after the restore, so the restore replaces the database rather than
        // merging into it.
        assertNull(DBAdapter.getInstance().queryBook(PATH.getBooksDir() + "later.txt"));
        // The restored database also holds a Net_Book_Path row marked hidden from the shelf, which
        // the test never inserted.
        assertTrue(DBAdapter.getInstance().queryBook("Net_Book_Path").mShelfHide);
    }

    private static BookItem book(String name) {
        BookItem item = new BookItem();
        item.mFile = PATH.getBooksDir() + name;
        item.mName = name.substring(0, name.indexOf('.'));
        return item;
    }

    private static String read(File file) {
        try {
            // A missing file reads as an empty string, so the polling in waitFor keeps waiting
            // instead of throwing.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of idling plus 50 ms of sleep, about 20 s, before the final assert
        // fails.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
