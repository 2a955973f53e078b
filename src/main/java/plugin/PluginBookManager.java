package plugin;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;

/**
 * Tells which online books are plugin books: books whose file the app keeps in its private data
 * tree (/data/data/…).
 */
public class PluginBookManager {
    private static PluginBookManager sInstance;

    private PluginBookManager() {
    }

    public static synchronized PluginBookManager getInstance() {
        if (sInstance == null) {
            sInstance = new PluginBookManager();
        }
        return sInstance;
    }

    public boolean isPluginBook(int bookId) {
        if (bookId <= 0) {
            return false;
        }
        for (BookItem item : DBAdapter.queryALLBook()) {
            if (item.mBookID == bookId && PATH.isAppDataPath(item.mFile)) {
                return true;
            }
        }
        return false;
    }
}
