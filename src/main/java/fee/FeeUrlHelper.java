package fee;

import android.text.TextUtils;

import com.torbedor.iReader.app.URL;

/**
 * Builds the request url of a book's pack (batch) download: the pack url with the book id and
 * the common request parameters, sent to the app server.
 */
public class FeeUrlHelper {

    private static final FeeUrlHelper instance = new FeeUrlHelper();

    public static FeeUrlHelper getInstance() {
        return instance;
    }

    public String buildUrl(String batchUrl, int bookId) {
        if (TextUtils.isEmpty(batchUrl)) {
            return "";
        }
        String url = batchUrl.contains("book_id=") ? batchUrl
                : batchUrl + (batchUrl.indexOf('?') < 0 ? "?" : "&") + "book_id=" + bookId;
        return URL.appendParams(url);
    }
}
