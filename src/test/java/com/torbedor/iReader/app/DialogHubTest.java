/*
 * Routes APP's toast, progress dialog and alert dialog helpers through the ActivityBase screen
 * that is current. Every dialog callback reaches one ListenerDialogEvent, which records it as a
 * string. APP shows these through the main looper, so each step idles the looper before it reads
 * ShadowToast or ShadowDialog. latestAlert and press also assert that a dialog is shown before use
 * and dismissed after a button press.
 */
package com.torbedor.iReader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.torbedor.iReader.account.ui.ActivityAccountDetail;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** APP's toast and dialog helpers shown by the current ActivityBase screen. */
@RunWith(RobolectricTestRunner.class)
public class DialogHubTest {
    /**
     * Each callback is stored as "id,message,extra,position", so one string comparison checks all
     * four arguments.
     */
    private final List<String> events = new ArrayList<>();
    private final ListenerDialogEvent listener =
            (id, message, extra, position) -> events.add(id + "," + message + "," + extra + "," + position);

    @Test
    public void toastProgressAndDialogsReachTheCaller() {
        ActivityAccountDetail activity = Robolectric.buildActivity(ActivityAccountDetail.class).setup().get();
        // Building the activity makes it APP's current activity, and every helper below shows its
        // UI on that screen.
        assertSame(activity, APP.getCurrActivity());

        APP.showToast("saved");
        idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        APP.showProgressDialog("loading");
        idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        APP.hideProgressDialog();
        idle();
        assertFalse(progress.isShowing());

        APP.showDialog_OK("Title", "Only ok", listener, "ok");
        AlertDialog ok = latestAlert();
        // The OK-only dialog hides its negative button. Pressing OK reports id 1, true, the extra
        // "ok" and position 1.
        assertEquals(android.view.View.GONE, ok.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        press(ok, DialogInterface.BUTTON_POSITIVE);
        assertEquals("1,true,ok,1", last());

        APP.showYesNoDialog("Title", "Yes or no", listener, "yn");
        press(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
        // Pressing No on the yes/no dialog reports id 2, false and position 0.
        assertEquals("2,false,yn,0", last());

        APP.showEventDialog("Event", listener, "ev");
        AlertDialog event = latestAlert();
        // Cancelling the event dialog is reported like No, with id 2 and false, but with position
        // -1.
        event.cancel();
        idle();
        assertEquals("2,false,ev,-1", last());

        APP.showEventDialogWithArg("Repair?", R.array.alert_btn_fix_openfail, listener, "arg");
        AlertDialog custom = latestAlert();
        // The button labels come from the string array resource: "Repair" on the positive button,
        // "Cancel" on the negative.
        assertEquals("Repair", custom.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", custom.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        press(custom, DialogInterface.BUTTON_POSITIVE);
        assertEquals("1,true,arg,1", last());
        // Four events for four answered dialogs means no dialog reported twice, including the
        // cancelled one.
        assertEquals(4, events.size());
    }

    private AlertDialog latestAlert() {
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Clicks the button, lets the main looper run the handlers, and checks that the dialog is
     * gone.
     */
    private void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    private String last() {
        // Returns null when nothing was recorded, so a missing callback fails the comparison
        // instead of throwing.
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
