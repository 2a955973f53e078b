/*
 * Walks the book-list flow from a list deep link: the list page, the create screen with its
 * empty-name check, and the search screen, ending with the found list opening. Ui.startNext builds
 * each activity the previous tap queued, and the main looper is idled or polled wherever a request
 * must finish before a check.
 */
package com.torbedor.iReader.online.ui.booklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.torbedor.iReader.account.ui.ActivityAccountDetail;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.DeepLinkHandler;
import com.torbedor.read.R;
import com.torbedor.read.Ui;
import com.torbedor.read.Ui.AppWithServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** Book lists: from the store's book-list page one is made on the create screen, then found by the search screen and opened. */
@RunWith(RobolectricTestRunner.class)
public class BookListTest {
    @Rule
    public final AppWithServer app = new AppWithServer("reader1");

    @Test
    public void aListMadeFromTheStoresListPageIsFoundBySearchAndOpens() throws Exception {
        Robolectric.setupActivity(ActivityAccountDetail.class);
        // The store's book-list page is opened through its deep link.
        assertTrue(DeepLinkHandler.handleUri("native://list?id=1", "Message"));
        Activity lists = Ui.startNext();
        assertTrue(Ui.waitForText(lists, "The River Road"));

        lists.findViewById(R.id.store_book_list_create).performClick();
        ActivityBookListCreater creater = (ActivityBookListCreater) Ui.startNext();
        // The request-list view stays hidden on the create screen.
        assertEquals(View.GONE, creater.findViewById(R.id.book_list__create_book_list_view__request_book_list).getVisibility());
        View submit = creater.findViewById(R.id.book_list__create_manipulative__submit_view);
        // Submitting with no name is refused with a toast.
        submit.performClick();
        // Idles so the posted toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(APP.getString(R.string.book_list_general__input_null), ShadowToast.getTextOfLatestToast());
        creater.nameInput.setText("Sea stories");
        submit.performClick();
        // Up to 667 rounds of 30 ms, about 20 seconds, for the create request to finish and close
        // the screen.
        for (int i = 0; i < 667 && !creater.isFinishing(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(creater.isFinishing());

        lists.findViewById(R.id.store_book_list_search).performClick();
        ActivityBookListChannelSearch search = (ActivityBookListChannelSearch) Ui.startNext();
        // The query matches only part of the name.
        search.inputView.setText("stories");
        search.findViewById(R.id.book_list__search_book_result_view__search_view).performClick();
        assertTrue(Ui.waitForText(search, "Sea stories"));
        // Only the list just made matches.
        assertEquals(1, search.results.size());
        // Tapping the first result opens that list.
        search.resultList.getChildAt(0).performClick();
        assertTrue(Ui.waitForText(Ui.startNext(), "Sea stories"));

        // A query that matches nothing shows the empty message.
        search.inputView.setText("no such list");
        search.findViewById(R.id.book_list__search_book_result_view__search_view).performClick();
        assertTrue(Ui.waitForText(search, APP.getString(R.string.book_list_search_empty)));
    }
}
