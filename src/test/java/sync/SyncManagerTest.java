/*
 * Drives HomeActivity against the AppWithServer rule, with one local book (id 1001) inserted
 * before the test. Opened logged out, the app must keep just its local book, and the server's
 * cloud shelf page for reader1 must not name it. After logging in as reader1 and opening
 * HomeActivity again, the test waits for book 1002 to arrive from the server. It then fetches the
 * URL that CloudEntrance starts, which must list both books.
 */
package sync;

import static com.torbedor.read.Ui.fetch;
import static com.torbedor.read.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.CloudEntrance;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.read.Ui.AppWithServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Shelf sync: the shelf's store books go to the user's server shelf and the server's come back; the cloud shelf lists them. */
@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {
    @Rule
    public final AppWithServer app = new AppWithServer();

    @Before
    public void setUp() throws Exception {
        BookItem book = new BookItem();
        book.mBookID = 1001;
        book.mName = "The River Road";
        book.mFile = PATH.getBooksDir() + "The River Road.txt";
        DBAdapter.getInstance().insertBook(book);
    }

    @Test
    public void shelfSyncsBothWaysOnlyWhenLoggedInAndTheCloudShelfListsIt() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The fixed 300 ms wait plus idle() gives anything started by the logged-out launch time
        // to run, so the following checks can show that no sync happened.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, DBAdapter.queryALLBook().size());
        assertFalse(fetch("/app/app.php?ca=Bookshelf.Cloud&usr=reader1").contains("The River Road"));

        Account.getInstance().login("reader1", "10001", "Reader One", "", "t1");
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Book 1002 appearing locally proves the server-to-app direction. The cloud page below
        // proves the app-to-server one.
        waitFor(() -> hasBook(1002));
        CloudEntrance.open(home);
        // getNextStartedActivity returns the activity CloudEntrance launched; its "url" extra is
        // the page fetched from the server.
        String page = fetch(shadowOf(home).getNextStartedActivity().getStringExtra("url"));
        // The page is passed as the failure message, so a failing run shows the fetched HTML.
        assertTrue(page, page.contains("Night Garden") && page.contains("The River Road"));
    }

    /**
     * Scans every book from DBAdapter.queryALLBook for the id.
     */
    private static boolean hasBook(int bookId) {
        for (BookItem book : DBAdapter.queryALLBook()) {
            if (book.mBookID == bookId) {
                return true;
            }
        }
        return false;
    }
}
