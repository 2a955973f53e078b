/*
 * Drives the help-and-feedback screen end to end against the server that the AppWithServer rule
 * runs. It covers the empty-record state, the empty-input toast, picking a photo and waiting for
 * its upload, sending a record, opening its conversation, zooming the photo, replying, and
 * reaching the same conversation through a deep link. Server replies arrive on other threads, so
 * waitFor polls a condition while idling the main looper. find walks the view tree for a shown
 * text or hint and keeps input fields apart from plain text views. A second test points the app at
 * a server that has already stopped and expects the retry message.
 */
package com.torbedor.iReader.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.feedback.model.FeedbackItemBean;
import com.torbedor.iReader.online.DeepLinkHandler;
import com.torbedor.read.R;
import com.torbedor.read.Ui.AppWithServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import feedback.ui.PhotoPickAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Help and feedback: my records, a new feedback with a photo, its conversation and a reply. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class FeedbackScreenTest {
    /**
     * The rule's server field gives the base URL that status() queries.
     */
    @Rule
    public final AppWithServer app = new AppWithServer("reader1");

    @Test
    public void sendFeedbackWithPhotoThenReplyInItsConversation() throws Exception {
        ActivityFeedBack activity = Robolectric.buildActivity(ActivityFeedBack.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        // The record list loads over the network, so the empty-state view appears only after a
        // reply.
        waitFor(() -> screen.findViewById(R.id.feedback_state).isShown());
        assertTrue(text(screen, "You have not sent any feedback yet") != null);

        text(screen, "Send feedback").performClick();
        idle();
        // An empty input is refused with a toast before anything is sent.
        assertEquals("Please write your feedback first", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.feedback_input)).setText("The shelf forgets my page");
        screen.findViewById(R.id.feedback_photo_iv).performClick();
        // The photo button starts a content picker for a result. The test answers it with a file
        // URI for a file it writes in the cache dir.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        Files.write(photo.toPath(), "a photo".getBytes());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload is checked on the server side: the photo's path answers 200 once it is
        // stored.
        waitFor(() -> status("/photos/reader1/1.jpg") == 200);
        RecyclerView photos = screen.findViewById(R.id.feedback_photo_list);
        // The adapter's URL list grows only after the upload reply, so sending before this would
        // go without the photo.
        waitFor(() -> ((PhotoPickAdapter) photos.getAdapter()).getPhotoUrls().size() == 1);

        text(screen, "Send feedback").performClick();
        // A record row exists only once the send reply has been handled.
        waitFor(() -> screen.findViewById(R.id.feedback_item_content) != null);
        TextView listed = screen.findViewById(R.id.feedback_item_content);
        assertEquals("The shelf forgets my page", listed.getText().toString());
        assertEquals("Thank you, your feedback was sent", ShadowToast.getTextOfLatestToast());
        // A successful send empties the input.
        assertEquals("", ((EditText) screen.findViewById(R.id.feedback_input)).getText().toString());

        View record = (View) listed.getParent();
        // The row's tag holds the record bean, and its id is reused for the deep link below.
        int id = ((FeedbackItemBean) record.getTag()).fb_id;
        record.performClick();
        waitFor(() -> screen.findViewById(R.id.feedback_user_photo_iv) != null);
        // The conversation is a fragment in feedback_root_layout. Searching only its view keeps
        // matches from the record list underneath out of the result.
        View talk = activity.getSupportFragmentManager().findFragmentById(R.id.feedback_root_layout).getView();
        assertNotNull(text(talk, "The shelf forgets my page"));
        talk.findViewById(R.id.feedback_user_photo_iv).performClick();
        Intent zoom = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityZoomImage.class.getName(), zoom.getComponent().getClassName());
        // The zoom screen receives the photo's server path as the image_url extra.
        assertEquals("/photos/reader1/1.jpg", zoom.getStringExtra("image_url"));

        EditText reply = find(talk, EditText.class, "Write a reply");
        reply.setText("It happens after a restart");
        text(talk, "Send").performClick();
        waitFor(() -> text(talk, "It happens after a restart") != null);
        // A sent reply is shown in the conversation and empties the reply field.
        assertEquals("", reply.getText().toString());

        // The link to a record opens its conversation the same way.
        DeepLinkHandler.handleUri("native://feedbackproblemdetail?id=" + id, "");
        // handleUri starts an activity; a fresh ActivityFeedBack built from that intent must show
        // the reply already posted.
        View linked = Robolectric.buildActivity(ActivityFeedBack.class, shadowOf(activity).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        waitFor(() -> text(linked, "It happens after a restart") != null);
    }

    @Test
    public void serverDownShowsTheRetryWord() throws Exception {
        // Starting and then stopping the server gives a base URL that refuses connections, so the
        // screen's first load fails.
        StandInServer down = new StandInServer().start();
        URL.setServerHost(down.getBaseUrl());
        down.stop();
        View screen = Robolectric.buildActivity(ActivityFeedBack.class).setup().get().getWindow().getDecorView();
        waitFor(() -> screen.findViewById(R.id.loading_net_error).isShown());
        assertEquals("Loading failed, tap to retry", ((TextView) screen.findViewById(R.id.loading_net_error)).getText().toString());
    }

    private int status(String path) {
        try {
            // Any failure, such as a refused connection, returns 0. waitFor then simply keeps
            // polling rather than throwing.
            return ((HttpURLConnection) new java.net.URL(app.server.getBaseUrl() + path).openConnection()).getResponseCode();
        } catch (Exception e) {
            return 0;
        }
    }

    private static TextView text(View root, String words) {
        return find(root, TextView.class, words);
    }

    /** A shown view of the type (a field only when asked for) whose text or hint is the words. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type, String words) {
        // The EditText comparison makes a TextView search skip input fields and an EditText search
        // skip everything else. Because of this, a "Send" button and a field hinted with other
        // words never get confused. A missing hint becomes the string "null" through
        // String.valueOf.
        if (type.isInstance(view) && view.isShown() && (type == EditText.class) == (view instanceof EditText)
                && (words.equals(((TextView) view).getText().toString())
                || words.equals(String.valueOf(((TextView) view).getHint())))) {
            return (T) view;
        }
        // The search is depth-first, so the first match in child order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, words);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 800 rounds of 25 ms, about 20 seconds, pass before the final assert fails with the
        // condition still false.
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
