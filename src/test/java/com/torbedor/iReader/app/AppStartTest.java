/*
 * Checks what process start and APP.initApp leave behind. This covers the application singleton,
 * the main-thread handler, the crash handler, themed resources, skin switching, working folders
 * and the database tables. It also checks that a book row survives exitApp followed by a second
 * initApp. The @Before hook clears APP's static init flag, so each test runs initApp from the
 * not-done state.
 */
package com.torbedor.iReader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.database.Cursor;
import android.os.Looper;
import android.util.TypedValue;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.plugin.IreaderResource;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.read.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Process start (IreaderApplication.onCreate) and APP.initApp: folders, database, re-init. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void freshProcess() {
        // APP's flags are static and outlive a test: each test starts as a new process would
        APP.setInitDone(false);
    }

    @Test
    public void startSetsUpInstanceHandlerCrashHandlerResourcesAndSkin() {
        // Robolectric creates the manifest's Application and runs its onCreate before the test
        // body, so everything below was set up by process start alone.
        IreaderApplication app = (IreaderApplication) RuntimeEnvironment.getApplication();
        assertSame(app, IreaderApplication.getInstance());
        assertSame(app, APP.getAppContext());
        assertEquals(Looper.getMainLooper(), app.getHandler().getLooper());
        // The crash handler is expected to be installed as the default uncaught-exception handler.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertNotNull(app.getMonitorThread());
        assertEquals(app.getString(R.string.app_name), app.getResources().getString(R.string.app_name));
        assertTrue(app.getTheme().resolveAttribute(android.R.attr.textColorPrimary, new TypedValue(), true));

        APP.initApp();
        assertTrue(APP.isInitDone());
        // Once a skin is set after initApp, getResources returns an IreaderResource that reports
        // that skin name and still resolves the app's own strings.
        ConfigMgr.getInstance().getGeneralConfig().setReaderSkin("夜空");
        Resources skin = app.getResources();
        assertTrue(skin instanceof IreaderResource);
        assertEquals("夜空", ((IreaderResource) skin).getSkinName());
        assertEquals(app.getString(R.string.app_name), skin.getString(R.string.app_name));
        ConfigMgr.getInstance().getGeneralConfig().setReaderSkin("经典木纹");
        // Switching to another skin yields a different Resources object, so callers must not cache
        // the old one.
        assertNotSame(skin, app.getResources());
    }

    @Test
    public void initAppMakesFoldersAndDatabaseThatKeepDataOverARestart() {
        APP.initApp();
        assertTrue(APP.isInitDone());
        // Each folder must exist and be writable. The path is the assertion message, so a failure
        // names the folder.
        for (String dir : new String[]{PATH.getWorkDir(), PATH.getBooksDir(), PATH.getCacheDir(), PATH.getFontDir(),
                PATH.getSkinsDir(), PATH.getLogsDir(), PATH.getBooksDirInData(), PATH.getChapLDirInData()}) {
            assertTrue(dir, new File(dir).isDirectory() && new File(dir).canWrite());
        }

        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("iReader.db").isFile());
        Set<String> tables = new HashSet<>();
        // try-with-resources closes the cursor even if an assertion fails, and the table list is
        // printed when the containsAll check fails.
        try (Cursor c = DBAdapter.getInstance().execRawQuery("SELECT name FROM sqlite_master WHERE type = 'table'")) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        assertTrue(tables.toString(), tables.containsAll(Arrays.asList("booklist", "shelfitem", "highlight", "magazine")));

        BookItem book = new BookItem();
        book.mFile = PATH.getBooksDir() + "start.txt";
        book.mName = "start";
        // A positive row id means the insert succeeded. The row is read back after the restart
        // below.
        long id = DBAdapter.getInstance().insertBook(book);
        assertTrue(id > 0);

        // exit without a screen leaves the init flag set, as a restarted process would not
        APP.exitApp();
        // Clearing the flag by hand makes the following initApp run fully, as it would in a new
        // process.
        APP.setInitDone(false);
        APP.initApp();
        assertTrue(APP.isInitDone());
        // The book is found by its file path after re-init, so the database file is reused, not
        // recreated.
        assertEquals("start", DBAdapter.getInstance().queryBook(book.mFile).mName);
    }
}
