/*
 * Runs ActivityLocalBook on a books folder written under SDCARD's storage dir, with fixed sizes
 * and ages and stored sort settings. A server is started for the run so the PDF plug-in can be
 * downloaded. Rows are read through the list adapter with sizes stripped, so assertions compare
 * plain names, "sub/" for the folder and a trailing tick for books already on the shelf. A long
 * press opens an item dialog whose action is picked by index, and confirm, renameTo and sortBy
 * drive the dialogs that follow. waitFor lets scan threads and the main looper run between steps.
 */
package com.torbedor.iReader.local.filelocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.local.fileindex.FileScanTask;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.SDCARD;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The local books screen on a folder made for the run: both tabs, shelf import, rename, sort. */
@RunWith(RobolectricTestRunner.class)
public class LocalBookTest {
    /**
     * One day in milliseconds, used to age the files.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private StandInServer server;
    private File dir;
    private ActivityLocalBook activity;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        URL.setServerHost(server.getBaseUrl());
        // Initialised before getStorageDir is read.
        SDCARD.init(false);
        SPHelper.getInstance().setInt("fileSortTypeIndex", 2);
        SPHelper.getInstance().setInt("fileSortType", 1);
        dir = new File(SDCARD.getStorageDir(), "books");
        long now = System.currentTimeMillis();
        // Ages and sizes make time order (Banana.epub now, 中文.pdf 3 days old, delta.txt 10,
        // apple.txt 40) and size order (3000, 5000, 11000, 12000 bytes, in the same file order)
        // both differ from name order.
        write("apple.txt", 12000, now - 40 * DAY);
        write("Banana.epub", 3000, now);
        write("中文.pdf", 5000, now - 3 * DAY);
        write("sub/delta.txt", 11000, now - 10 * DAY);
        // The tab and Path extras open the folder view on the new folder.
        activity = Robolectric.buildActivity(ActivityLocalBook.class,
                new Intent().putExtra("tab", 1).putExtra("Path", dir.getPath())).setup().get();
        // The folder listing is built asynchronously, so setup waits until the subfolder row
        // appears.
        waitFor(() -> rows().contains("sub/"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bothTabsListTheFilesThatOpenImportAndDelete() throws Exception {
        // Header rows count as positions, so position 3 is apple.txt.
        assertEquals(Arrays.asList("Folders", "sub/", "A", "apple.txt", "B", "Banana.epub", "Z", "中文.pdf"), rows());
        list().performItemClick(null, 3, 3);
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_BookBrowser_TXT.class.getName(), reader.getComponent().getClassName());
        assertEquals(new File(dir, "apple.txt").getPath(), reader.getStringExtra("FilePath"));

        // On a folder, action 0 followed by confirm stores that folder as localSettingPath.
        longPress("sub/", 0);
        confirm();
        assertEquals(new File(dir, "sub").getPath(), SPHelper.getInstance().getString("localSettingPath", ""));

        // On a file, action 0 puts the book on the shelf, and its row gains a tick.
        longPress("Banana.epub", 0);
        waitFor(() -> rows().contains("Banana.epub \u2713"));

        click("All book files");
        // The index tab lists names without extensions and includes delta from the subfolder.
        waitFor(() -> rows().contains("delta"));
        longPress("apple", 0);
        waitFor(() -> rows().contains("apple \u2713"));
        // Shelf books are stored in the database by full path.
        assertNotNull(DBAdapter.getInstance().queryBook(new File(dir, "apple.txt").getPath()));
        assertNotNull(DBAdapter.getInstance().queryBook(new File(dir, "Banana.epub").getPath()));

        // The PDF plug-in is not installed: it is offered, and confirming downloads and installs it from the server.
        list().performItemClick(null, rows().indexOf("中文"), 0);
        idle();
        confirm();
        waitFor(() -> PluginFactory.createPlugin("pluginwebdiff_pdf").isInstall(0, false));

        // Action 2 with confirm removes the file from the list and from disk.
        longPress("中文", 2);
        confirm();
        waitFor(() -> !rows().contains("中文"));
        assertFalse(new File(dir, "中文.pdf").exists());
    }

    @Test
    public void renameMovesTheShelfBookToTheNewName() throws Exception {
        longPress("apple.txt", 0);
        waitFor(() -> rows().contains("apple.txt \u2713"));

        longPress("apple.txt \u2713", 1);
        // A blank name is refused with a toast, so the dialog is opened again for a second try.
        renameTo("  ");
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        longPress("apple.txt \u2713", 1);
        renameTo("Omega");
        // The new name keeps the file's extension, and the book stays on the shelf.
        waitFor(() -> rows().contains("Omega.txt \u2713"));

        String path = new File(dir, "Omega.txt").getPath();
        BookItem book = DBAdapter.getInstance().queryBook(path);
        assertEquals("Omega", book.mName);
        assertTrue(new File(book.mFile).isFile());
        // The old path no longer has a database row.
        assertNull(DBAdapter.getInstance().queryBook(new File(dir, "apple.txt").getPath()));
    }

    @Test
    public void nameTimeAndSizeOrdersOnBothTabs() throws Exception {
        sortBy(1, "sub/", "Banana.epub", "中文.pdf", "apple.txt");
        sortBy(2, "sub/", "apple.txt", "中文.pdf", "Banana.epub");
        sortBy(0, "Folders", "sub/", "A", "apple.txt", "B", "Banana.epub", "Z", "中文.pdf");

        // The index opens in time order: newest first, one header per time section.
        click("All book files");
        // Eight rows: four section headers and four files, so the files sit at odd positions.
        waitFor(() -> rows().size() == 8);
        List<String> byTime = rows();
        assertEquals(Arrays.asList("Banana", "中文", "delta", "apple"),
                Arrays.asList(byTime.get(1), byTime.get(3), byTime.get(5), byTime.get(7)));
        // Every row text differs, so no time section header repeats.
        assertEquals(8, new HashSet<>(byTime).size());
        sortBy(0, "A", "apple", "B", "Banana", "D", "delta", "Z", "中文");
        sortBy(2, "apple", "delta", "中文", "Banana");
    }

    private void write(String name, int size, long time) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        file.setLastModified(time);
    }

    private ListView list() {
        // Takes the first ListView found on the screen.
        return find(activity.getWindow().getDecorView(), ListView.class, null);
    }

    /** Each row's words without the size: "apple.txt", a header letter, "sub/", a ✓ kept. */
    private List<String> rows() {
        List<String> names = new ArrayList<>();
        ListView list = list();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String text = ((TextView) list.getAdapter().getView(i, null, list)).getText().toString();
            // Two spaces begin the size text, which is dropped up to any tick. A ticked row such
            // as "apple.txt  <size> ✓" becomes "apple.txt ✓", and an unticked row loses everything
            // after the two spaces.
            names.add(text.replaceFirst("  [^\u2713]*", text.endsWith("\u2713") ? " " : ""));
        }
        return names;
    }

    private void longPress(String row, int action) {
        ListView list = list();
        int position = rows().indexOf(row);
        // The listener is called directly with no view, and the position doubles as the row id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        // Picks the action at that index in the dialog the long press opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
        idle();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void sortBy(int order, String... rows) throws Exception {
        // The index drops a request while the last scan is still finishing.
        waitFor(() -> !FileScanTask.scanning);
        // The sort control is found by its text and tapped.
        click("Sort");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(order);
        waitFor(() -> rows().equals(Arrays.asList(rows)));
    }

    private void renameTo(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Unlike the feedback test's search, this find has no shown check. A null text matches the
        // first view of the type, here the dialog's only name field.
        find(dialog.getWindow().getDecorView(), EditText.class, null).setText(name);
        find(dialog.getWindow().getDecorView(), TextView.class, "OK").performClick();
        idle();
    }

    private void click(String word) {
        find(activity.getWindow().getDecorView(), TextView.class, word).performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View view, Class<T> type, String text) {
        // A null text accepts any view of the type. Otherwise the view's text must match exactly,
        // and hints are ignored.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the worker threads and the main looper run until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 800 rounds of 25 ms, about 20 seconds, pass before the final assert fails with the
        // condition still false.
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
