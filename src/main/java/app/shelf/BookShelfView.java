package app.shelf;

import android.content.DialogInterface;
import android.os.Message;

import com.torbedor.iReader.bookshelf.ui.BookImageView;

import book.BookItemHolder;

import presenter.DeleteCallback;

/**
 * Contract between the shelf screen and its presenter. enterMode switches among the ShelfMode
 * values and reports entry and exit through the ModeListener, which callers may pass as null.
 */
public interface BookShelfView {
    void enterMode(BookShelfView.ShelfMode mode, BookImageView view, BookShelfView.ModeListener listener);

    void handleMessage(Message msg);

    void setDeleteCallback(DeleteCallback callback);

    void reload();

    void onBackPressed();

    boolean isBusy();

    boolean isEditing();

    boolean isDragging();

    void clearSelection();

    void openFolder(String name);

    void showFolderDialog(String name, DialogInterface.OnDismissListener listener);

    void updateFolder(String name, boolean refresh);

    void setEditMode(boolean edit);

    void bindBookItem(BookItemHolder holder);

    public interface ModeListener {
        void onModeEnter();

        void onModeExit();
    }

    /**
     * Eidt_Drag is the mode entered on a long press, for dragging books.
     */
    public static enum ShelfMode {
        Normal,
        Edit_Normal,
        Eidt_Drag
    }
}
