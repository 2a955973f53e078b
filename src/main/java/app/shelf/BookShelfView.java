/*
 * Contract between the bookshelf screen and the helpers that drive it. Callers switch the shelf
 * among the three ShelfMode values, can optionally hear about mode enter and exit through
 * ModeListener, and check the busy and folder state before acting.
 */
package app.shelf;

import android.content.DialogInterface;
import android.os.Message;

import com.torbedor.iReader.bookshelf.ui.BookImageView;

import book.BookItemHolder;

import callback.DeleteCallback;

public interface BookShelfView {
    void enterMode(BookShelfView.ShelfMode mode, BookImageView view, BookShelfView.ModeListener listener);

    void handleMessage(Message msg);

    void setDeleteCallback(DeleteCallback callback);

    void refreshData();

    void refreshShelfView();

    boolean isBusy();

    boolean isFolderNameEditing();

    boolean isFolderOpen();

    void hideLoadingDialog();

    void sendWifiBooks(String json);

    void showLoadingDialog(String msg, DialogInterface.OnDismissListener listener);

    void selectBookByPath(String filePath, boolean checked);

    void openSelectedBook(boolean isClickOpen);

    void onPullBeanChanged(BookItemHolder holder);

    public interface ModeListener {
        void onModeEnter();

        void onModeExit();
    }

    public static enum ShelfMode {
        Normal,
        Edit_Normal,
        /**
         * The mode that a long press on a book enters.
         */
        Eidt_Drag
    }
}
