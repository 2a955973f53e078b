/*
 * Exercises the store tab, book detail, comment detail screen and DeepLinkHandler under
 * Robolectric, with AppWithServer providing the server the app talks to. Views are found by their
 * visible text with findText, which walks the view tree depth-first and returns the clickable cell
 * around a text. List rows are read through rowWith, which builds each row from the adapter.
 * Asynchronous work is awaited by waitFor, which idles the main looper in 50 ms steps until a
 * supplier returns non-null. Activities the app starts are taken from the application shadow's
 * queue and built by start, and server state is checked with get, an HTTP GET against the rule's
 * base URL.
 */
package com.torbedor.iReader.nativeBookStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.nativeBookStore.activity.ActivityCommentDetail;
import com.torbedor.iReader.online.DeepLinkHandler;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.read.R;
import com.torbedor.read.Ui.AppWithServer;

import app.comment.BundleKeys;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Supplier;

/** The store tab and its pages, comments on a book, and links to books, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * Provides the server and its base URL; as a rule field it is made anew for each test.
     */
    @Rule
    public final AppWithServer app = new AppWithServer();

    @After
    public void tearDown() {
        // Releases the login made by the comment test, so later tests start signed out.
        Account.getInstance().release();
    }

    @Test
    public void storeTabShowsBannersAndBooksAndABookOpensItsDetailWithComments() throws Exception {
        // Home is built through setup, which creates, starts and resumes it, before the store tab
        // is tapped.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_store).performClick();
        // The Featured header is kept because the second child of its parent is tapped later to
        // open the channel's list.
        View featured = waitFor(() -> findText(home.getWindow().getDecorView(), "Featured"));
        // The banner container's first child is the ViewPager, and the server's data gives it two
        // pages.
        ViewPager banners = (ViewPager) ((ViewGroup) home.findViewById(R.id.store_banner)).getChildAt(0);
        assertEquals(2, banners.getAdapter().getCount());

        findText(home.getWindow().getDecorView(), "Night Garden").performClick();
        // start pops the intent the tap queued and builds that activity.
        Activity detail = start(BookStoreMainActivity.class);
        waitFor(() -> findText(detail.getWindow().getDecorView(), "Reader Two: Read it under the stars."));
        RecyclerView section = (RecyclerView) detail.findViewById(R.id.book_detail_comments);
        // Scrolls to the last item so the RecyclerView lays out the all-comments row, which
        // findText can see only when it is a child.
        section.scrollToPosition(section.getAdapter().getItemCount() - 1);
        waitFor(() -> findText(section, text(R.string.book_detail_all_comment))).performClick();
        assertNotNull(findText(detail.getWindow().getDecorView(), "Tom Reed"));
        assertNotNull(findText(detail.getWindow().getDecorView(), "A garden that only opens at night."));
        // The tap above queued ActivityCommentDetail with the topic id 1002 of the book.
        Intent comments = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityCommentDetail.class.getName(), comments.getComponent().getClassName());
        assertEquals("1002", comments.getStringExtra("topicId"));

        // A channel's "More" lists its books; the category on the detail page lists that category.
        ((ViewGroup) featured.getParent()).getChildAt(1).performClick();
        Activity channel = start(BookStoreMainActivity.class);
        waitFor(() -> findText(channel.getWindow().getDecorView(), "Small Stars"));
        // The detail activity is still built, so its category label can be tapped after the
        // channel page opened.
        findText(detail.getWindow().getDecorView(), "novel").performClick();
        Activity category = start(BookStoreMainActivity.class);
        waitFor(() -> findText(category.getWindow().getDecorView(), "The River Road"));
        // A book from the channel must not appear in the category list.
        assertEquals(null, findText(category.getWindow().getDecorView(), "Small Stars"));
    }

    @Test
    public void aCommentIsAddedThenRepliedAgreedAndDeleted() throws Exception {
        // A signed-in user is needed to add, reply to, agree with and delete comments.
        Account.getInstance().login("reader1", "10001", "Reader One", "", "token");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCommentDetail.class).putExtra("topicId", "1001");
        Activity screen = Robolectric.buildActivity(ActivityCommentDetail.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.book_detail_comment_list);
        // Waits for the existing comments before any interaction.
        waitFor(() -> rowWith(list, "A calm, lovely read."));

        // Opens the input bar that type() fills.
        screen.findViewById(R.id.add_comment_root_layout).performClick();
        type(screen, "A quiet joy of a book.");
        // The new comment appears once the server's answer is handled.
        View mine = waitFor(() -> rowWith(list, "A quiet joy of a book."));

        // Reply to it; Back first closes the open input bar, not the screen.
        mine.findViewById(R.id.comment_reply).performClick();
        // pressBack sends key down and key up, then idles so the handling completes.
        pressBack(screen);
        // The input bar, looked up by its fixed id, is gone after Back.
        assertEquals(null, screen.getWindow().getDecorView().findViewById(900000014));
        assertFalse(screen.isFinishing());
        // rowWith builds fresh row views, so the row is looked up again instead of reusing mine.
        rowWith(list, "A quiet joy of a book.").findViewById(R.id.comment_reply).performClick();
        type(screen, "Glad you liked it");
        // A reply is shown with the replier's name as a prefix.
        View reply = waitFor(() -> rowWith(list, "Reader One: Glad you liked it"));

        // Agree with another reader's comment: the count goes up and the server keeps it.
        View other = rowWith(list, "A calm, lovely read.");
        other.findViewById(R.id.comment_agreeview).performClick();
        assertEquals("2", ((TextView) other.findViewById(R.id.comment_zan)).getText().toString());
        // Polls the server's list for reader1 until the stored agree_count is 2; the conditional
        // turns the check into a non-null value for waitFor.
        waitFor(() -> get("/comment/list?topic_id=1001&usr=reader1").contains("\"agree_count\":2") ? list : null);

        // The deleted reply keeps its row, with the deleted text after the name.
        reply.findViewById(R.id.comment_reply_delete).performClick();
        waitFor(() -> rowWith(list, "Reader One: " + text(R.string.comment_is_deleted_text)));
        // Deleting the top comment replaces its text with the deleted text.
        rowWith(list, "A quiet joy of a book.").findViewById(R.id.comment_delete).performClick();
        // Both must hold: the deleted text is shown and the original text is gone.
        waitFor(() -> rowWith(list, text(R.string.comment_is_deleted_text)) != null
                && rowWith(list, "A quiet joy of a book.") == null ? list : null);
        // The server keeps the comment with status delete instead of dropping it.
        assertTrue(get("/comment/list?topic_id=1001&usr=reader1").contains("\"status\":\"delete\""));

        // More replies of a comment with six, then collapse them again.
        rowWith(list, text(R.string.comment_show_more_reply)).findViewById(R.id.more_reply_text).performClick();
        // The extra replies are loaded from the server, so they are awaited.
        waitFor(() -> rowWith(list, "Reader Two: Agreed."));
        rowWith(list, text(R.string.comment_collapse_reply)).findViewById(R.id.collapse_text).performClick();
        // Collapsing takes effect at once, with no wait.
        assertEquals(null, rowWith(list, "Reader Two: Agreed."));
        // With no input bar open, the first Back closes the screen.
        pressBack(screen);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPageShowsTheNetworkErrorAndLoadsOnATapOnceTheServerAnswers() throws Exception {
        // No server listens at this host, so the detail page's first load fails.
        URL.setServerHost("http://127.0.0.1:1");
        Bundle book = new Bundle();
        // The book id travels in a nested Bundle under the bundle extra.
        book.putString(BundleKeys.ID, "1003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookStoreMainActivity.class).putExtra("type", 1).putExtra("bundle", book);
        Activity detail = Robolectric.buildActivity(BookStoreMainActivity.class, intent).setup().get();
        // The error text view is kept as the target of the retry tap.
        View error = waitFor(() -> findText(detail.getWindow().getDecorView(), text(R.string.tip_net_error)));
        URL.setServerHost(app.server.getBaseUrl());
        // The tap retries against the live host set just before.
        error.performClick();
        waitFor(() -> findText(detail.getWindow().getDecorView(), "Mia Stone"));
        // The error text is gone once the page has loaded.
        assertEquals(null, findText(detail.getWindow().getDecorView(), text(R.string.tip_net_error)));
    }

    @Test
    public void aTrialLinkDownloadsTheBookAndOpensItAtTheLinkedChapter() throws Exception {
        // A comment screen for book 1002 is set up before the link is handled; the activity itself
        // is not kept.
        Robolectric.buildActivity(ActivityCommentDetail.class, new Intent().putExtra("topicId", "1002")).setup();
        // handleUri returns true for a link it handles.
        assertTrue(DeepLinkHandler.handleUri("native://trialread?id=1002&chapterid=2", "Message"));
        // The download runs in the background, so the reader intent is awaited.
        Intent reader = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Activity_BookBrowser_TXT.class.getName(), reader.getComponent().getClassName());
        // The book is saved in the books directory under its title with the epub extension.
        File book = new File(PATH.getBooksDir() + "Night Garden.epub");
        assertEquals(book.getPath(), reader.getStringExtra("FilePath"));
        // chapterid=2 in the link arrives as openChapterId 1.
        assertEquals(1, reader.getIntExtra("openChapterId", -1));
        // The downloaded file holds the chapter text, read as UTF-8.
        assertTrue(new String(Files.readAllBytes(book.toPath()), StandardCharsets.UTF_8).contains("At midnight the flowers woke."));

        // By id alone: the server names the book, which is now on the device, so it opens.
        assertTrue(DeepLinkHandler.handleUri("native://trialread?id=1002", "Message"));
        // The same file path is passed as for the first link.
        reader = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(book.getPath(), reader.getStringExtra("FilePath"));

        // An http link opens the page that the server computes.
        assertTrue(DeepLinkHandler.handleUri("https://store.example/store/web/subject?id=1", "Message"));
        // Started at once, so it is read without waiting.
        Intent online = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityOnline.class.getName(), online.getComponent().getClassName());
        // The server's subject page is fetched directly to check its content.
        assertTrue(get("/store/web/subject?id=1").contains("Small Stars"));
    }

    /**
     * Resolves a string resource through the application.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Reads the whole response body for path on the rule's server as UTF-8. IO failures become
     * unchecked so that it can be used inside waitFor suppliers.
     */
    private String get(String path) {
        try (InputStream in = new java.net.URL(app.server.getBaseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts the activity the app asked for last. */
    private static Activity start(Class<? extends Activity> type) {
        // getNextStartedActivity removes the intent from the queue, so each call to start consumes
        // one.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails at once if the app started a different activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void pressBack(Activity screen) {
        // Down and up are both sent so the activity sees a full Back press.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Runs the tasks the key handling posted before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the comment input bar and sends it. */
    private static void type(Activity screen, String text) {
        // The bar's first child is the text field and the second is the send button.
        ViewGroup bar = (ViewGroup) screen.getWindow().getDecorView().findViewById(900000014);
        ((EditText) bar.getChildAt(0)).setText(text);
        bar.getChildAt(1).performClick();
    }

    /** Idles the main looper until the server's answer has made value non-null. */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        // 400 rounds, each advancing the looper clock 50 ms and sleeping 50 ms, give background
        // requests about 20 seconds.
        for (int i = 0; i < 400; i++) {
            // idleFor advances the paused looper's clock and runs the delayed tasks that fall due
            // within 50 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T result = value.get();
            if (result != null) {
                return result;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The row (as the list builds it) whose texts include text, or null. */
    private static View rowWith(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a new row each time, so rows need not be
            // on screen; the returned row is not attached to the list.
            View row = list.getAdapter().getView(i, null, list);
            if (findText(row, text) != null) {
                return row;
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        // A view that is not visible is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // A book's name is tapped through its cell, which holds the click.
            View parent = (View) view.getParent();
            return !view.isClickable() && parent.isClickable() ? parent : view;
        }
        // Children are searched in order, and the first match wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
