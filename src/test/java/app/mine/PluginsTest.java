/*
 * Drives the home screen under Robolectric against a local StandInServer to check plug-ins fetched
 * from that server. It covers how they are downloaded, installed, opened and uninstalled from the
 * plug-in centre, and how installed ones open from the shelf search icon, a deep link and shelf
 * books. setUp starts the server and points the app's host at it before building the home
 * activity. startNext builds each activity the code starts from the intent caught by the
 * application shadow. waitFor awaits asynchronous work by alternately running the main looper for
 * 100 ms of virtual time and sleeping 50 ms of wall time.
 */
package app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.Entrance.EntranceActivity;
import com.torbedor.iReader.PDF.ui.ActivitySettingPDF;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.online.DeepLinkHandler;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.fragment.ProxyFragmentActivity;
import com.torbedor.read.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import book.BookInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Plug-ins from the server: the plug-in centre (Me → Plug-ins), and the pages that open them. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    private final StandInServer server = new StandInServer();
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server.start();
        // The host is set before the activity is built, so requests made during its setup already
        // go to this server.
        URL.setServerHost(server.getBaseUrl());
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs main-looper work posted while the activity was being set up.
        idle();
    }

    @After
    public void tearDown() {
        // Each test gets a fresh server from setUp, so the one started there is stopped here.
        server.stop();
    }

    @Test
    public void centreDownloadsInstallsOpensAndUninstallsAPlugin() throws Exception {
        home.findViewById(R.id.home_mine).performClick();
        idle();
        home.findViewById(R.id.found_plugin).performClick();
        // Child 1 of the centre's rows is the search plug-in row and child 4 the office row, in
        // the order the centre lays them out.
        ViewGroup rows = startNext().findViewById(R.id.plugin_center_group);
        assertEquals("Office documents", title(rows.getChildAt(4)));
        Line_SlideText search = (Line_SlideText) rows.getChildAt(1);
        assertEquals("Download", search.getValueTextView().getText().toString());

        // A tap on a row reading Download starts the download; the label then flips to Installed
        // only once the install has finished, which can take many looper rounds.
        search.performClick();
        waitFor(() -> "Installed".equals(search.getValueTextView().getText().toString()));
        // On an installed row a tap shows a menu dialog instead, from which chooseInMenu taps the
        // item by title.
        search.performClick();
        chooseInMenu("Open");
        ProxyFragmentActivity page = (ProxyFragmentActivity) startNext();
        assertTrue(pageText(page).startsWith("PluginStandInPage (stand-in plug-in page)"));

        search.performClick();
        chooseInMenu("Uninstall");
        waitFor(() -> "Download".equals(search.getValueTextView().getText().toString()));
        // Checks the installed state through the plug-in itself, not only through the row's label.
        assertFalse(PluginFactory.createPlugin("pluginweb_search_mingyue").isInstall(0, false));
    }

    @Test
    public void installedPluginsOpenFromSearchIconLinkAndShelfInTheHost() throws Exception {
        // Clearing earlier toasts makes the check below see only a toast raised by this tap.
        ShadowToast.reset();
        home.findViewById(R.id.bookshelf_head_search_icon).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This plug-in is not installed: get it in Me → Plug-ins", ShadowToast.getTextOfLatestToast());

        install("pluginweb_search_mingyue", "pluginweb_chatstory", "pluginwebdiff_pdf");
        Thread.sleep(600); // the shelf drops a second tap within its rapid-click interval (wall clock)
        home.findViewById(R.id.bookshelf_head_search_icon).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(pageText(startNext()).contains("pluginId: pluginweb_search_mingyue"));

        assertTrue(DeepLinkHandler.handleUri("native://comment?type=0&id=77", ""));
        String chat = pageText(startNext());
        assertTrue(chat, chat.startsWith("ChatStoryMainActivity") && chat.contains("topicId: 77"));

        // 12 and 15 are the format codes passed with the .pdf and .docx files.
        String pdf = openFromShelf("Guide.pdf", 12);
        assertTrue(pdf, pdf.startsWith("ActivityPDF2") && pdf.contains("Guide.pdf"));
        // Built directly: with the PDF plug-in installed, its settings page shows the version row.
        ActivitySettingPDF settings = Robolectric.buildActivity(ActivitySettingPDF.class).setup().get();
        Line_SlideText version = settings.findViewById(R.id.setting_version_id);
        assertEquals(View.VISIBLE, version.getVisibility());
        assertEquals("1.0", version.getValueTextView().getText().toString());
    }

    @Test
    public void officeBooksOpenOnceTheOfficePluginIsInstalled() throws Exception {
        BookShelfFragment shelf = shelf();
        BookInfo doc = book("Plan.docx", 15);
        // Before the office plug-in is installed the shelf refuses the .docx book.
        assertFalse(shelf.canOpenBook(doc));

        install("plugin_office");
        assertTrue(shelf.canOpenBook(doc));
        String page = openFromShelf("Plan.docx", 15);
        assertTrue(page, page.contains("pluginId: plugin_office") && page.contains("Plan.docx"));
    }

    /**
     * One download request covers all ids; the loop then waits for each in turn, each wait bounded
     * by waitFor.
     */
    private void install(String... ids) throws Exception {
        EntranceActivity.startPluginDownload(home, ids);
        for (String id : ids) {
            waitFor(() -> PluginFactory.createPlugin(id).isInstall(0, false));
        }
    }

    /** Opens a book of the shelf (the shelf's own open, as a tap ends) and returns the page shown. */
    private String openFromShelf(String name, int format) throws Exception {
        BookShelfFragment shelf = shelf();
        // Sets the selected book and calls the shelf's open directly, the steps a tap would end
        // with, skipping the tap on a book view.
        shelf.selectedBook = book(name, format);
        shelf.openSelectedBook(false);
        return pageText(startNext());
    }

    private BookShelfFragment shelf() {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof BookShelfFragment) {
                return (BookShelfFragment) f;
            }
        }
        // Fails the test when no shelf fragment is among the home activity's fragments.
        throw new AssertionError("no shelf");
    }

    private static BookInfo book(String name, int format) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // Writes the name as content so a real file exists at the book's path.
        Files.write(file.toPath(), name.getBytes());
        BookInfo book = new BookInfo();
        book.filePath = file.getPath();
        book.bookName = name;
        book.format = format;
        return book;
    }

    private static String title(View row) {
        // A row's child 1 is a group whose first child is the title text; menu items share this
        // layout.
        return ((TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0)).getText().toString();
    }

    private static void chooseInMenu(String action) {
        idle();
        // The latest dialog's content view holds the menu as its first child.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup menu = (ViewGroup) content.getChildAt(0);
        // Every item whose title matches is clicked; if none matches nothing happens and the
        // caller's later wait fails.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (action.equals(title(menu.getChildAt(i)))) {
                menu.getChildAt(i).performClick();
            }
        }
    }

    private static String pageText(Activity page) {
        idle();
        // A plug-in page shows its text as the first child of its container.
        return ((TextView) ((ViewGroup) page.findViewById(R.id.plugin_page_container)).getChildAt(0)).getText().toString();
    }

    private static Activity startNext() throws Exception {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent, so each call consumes one start; the
        // component's class name picks which activity to build with it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so a true condition returns at once; at most
        // 400 rounds, about 20 s of wall time.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        // Turns a timeout into a failed test.
        assertTrue(done.getAsBoolean());
    }

    private static void idle() {
        // idleFor advances the main looper's clock by 100 ms and runs tasks due in that window,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
