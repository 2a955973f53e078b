package navigation;

import android.view.View;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.model.BookEntity;

/** Opens what a tapped store book leads to: its web address (value type 2) or its detail page. */
public final class BookClickHandler {
    private BookClickHandler() {
    }

    public static void handleBookClick(String channelId, int valueType, BookEntity book, View view) {
        if (valueType == 2 && book.mValue != null && APP.getCurrActivity() != null) {
            Online.startOnlineURL(APP.getCurrActivity(), book.mValue, false);
        } else {
            BookStoreFragmentManager.getInstance().openBookDetail(book.getID(), null, null, null, false,
                    book.mPrePageInfo, null);
        }
    }
}
