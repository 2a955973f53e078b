package shelfedit;

import android.os.Handler;
import android.os.Message;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.BookshelfBookManager;
import com.torbedor.iReader.tools.FILE;

import app.mine.BookShelfFragment;
import app.shelf.BookShelfView;
import book.BookInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes shelf books on a work thread and reports back through the home screen's handler; the
 * home screen passes every message to handleMessage first, which takes the delete-finished one
 * and returns the shelf to normal mode.
 */
public class DeleteCallback implements callback.DeleteCallback {
    public static final int MSG_DELETE_FINISHED = 920001;

    private final Handler handler;
    private BookShelfFragment shelfFragment;

    public DeleteCallback(Handler handler) {
        this.handler = handler;
    }

    public void setShelfFragment(BookShelfFragment fragment) {
        shelfFragment = fragment;
    }

    @Override
    public void deleteBook(final BookInfo book) {
        if (book == null) {
            return;
        }
        final String path = book.filePath;
        APP.runOnWorkThread(() -> {
            DBAdapter.getInstance().deleteBook(path);
            handler.sendEmptyMessage(MSG_DELETE_FINISHED);
        });
    }

    @Override
    public void deleteAll(final boolean deleteFiles) {
        final List<BookInfo> books = new ArrayList<>(BookshelfBookManager.getInstance().getBooks());
        APP.runOnWorkThread(() -> {
            for (BookInfo b : books) {
                if (deleteFiles && b.filePath != null) {
                    FILE.delete(b.filePath);
                    FILE.delete(PATH.getCoverPathFor(b.filePath));
                }
                DBAdapter.getInstance().deleteBook(b.filePath);
            }
            handler.sendEmptyMessage(MSG_DELETE_FINISHED);
        });
    }

    /**
     * Returns true for the delete-finished message, which it handles.
     */
    public boolean handleMessage(Message msg) {
        if (msg.what != MSG_DELETE_FINISHED) {
            return false;
        }
        BookshelfBookManager.getInstance().clear();
        if (shelfFragment != null && !shelfFragment.isViewDestroyed()) {
            shelfFragment.enterMode(BookShelfView.ShelfMode.Normal, null, null);
        }
        return true;
    }
}
