/*
 * Handles welfare and feedback deep links with DeepLinkHandler and checks that the screens or
 * pages they start show what the server holds. setUp sets up ActivityAccountDetail before each
 * test, and Ui.startNext builds each activity a link queued.
 */
package com.torbedor.iReader.online;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.ui.ActivityAccountDetail;
import com.torbedor.read.Ui;
import com.torbedor.read.Ui.AppWithServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Welfare links show what the server holds for them; the feedback web page is computed by the server. */
@RunWith(RobolectricTestRunner.class)
public class WelfareAndWebPagesTest {
    @Rule
    public final AppWithServer app = new AppWithServer("reader1");

    @Before
    public void setUp() throws Exception {
        Robolectric.setupActivity(ActivityAccountDetail.class);
    }

    @Test
    public void welfareLinksShowTheirTasksAndBooks() throws Exception {
        // The task-list link lists its tasks.
        assertTrue(DeepLinkHandler.handleUri("native://welfaretask", "Message"));
        Activity tasks = Ui.startNext();
        assertTrue(Ui.waitForText(tasks, "Read for 30 minutes"));
        assertTrue(Ui.texts(tasks).contains("Share a book"));

        // The detail link carries task id 3, whose reward text is awaited.
        assertTrue(DeepLinkHandler.handleUri("native://welfaretaskdetail?id=3", "Message"));
        assertTrue(Ui.waitForText(Ui.startNext(), "5 vouchers"));

        // This link names a book, and only that book's line shows, not the line of another book.
        assertTrue(DeepLinkHandler.handleUri("native://newbookdetail?id=7&bookid=1002", "Message"));
        Activity book = Ui.startNext();
        assertTrue(Ui.waitForText(book, "Night Garden by Tom Reed"));
        assertFalse(Ui.texts(book).contains("Small Stars by Mia Stone"));
    }

    @Test
    public void feedbackPageComesFromTheServersMemory() throws Exception {
        // Signed in as reader2 before the link is handled.
        Account.getInstance().login("reader2", "10002", "Reader Two", "", "token");
        assertTrue(DeepLinkHandler.handleUri("native://feedback", "Message"));
        // The link starts an activity whose url extra is fetched directly, the page being computed
        // by the server.
        assertTrue(Ui.fetch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url"))
                .contains("The chapter list of Night Garden does not open."));
    }
}
