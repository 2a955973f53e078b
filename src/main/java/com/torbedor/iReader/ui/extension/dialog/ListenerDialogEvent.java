package com.torbedor.iReader.ui.extension.dialog;

/**
 * Result of an event dialog: id 1 when the confirm button was pressed, 2 when the dialog was
 * cancelled or the cancel button pressed; message is a Boolean (true = confirm), extra the
 * object the caller passed with the listener.
 */
public interface ListenerDialogEvent {
    void onEvent(int id, Object message, Object extra, int position);
}
