/*
 * Asks the store API for a trial read's book detail and its chapter download data, and turns the
 * JSON reply into a DeepLinkTrialBean. The result is posted to the main thread for the listener.
 * load and setListener both return this, so they chain in either order, because the listener is
 * only read once the reply is delivered.
 */
package trial;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.fee.bean.DownloadBookBean;
import com.torbedor.iReader.nativeBookStore.model.BookDetailBean;
import com.torbedor.iReader.nativeBookStore.model.DeepLinkTrialBean;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import presenter.ApiRequest;

/**
 * Fetches what a trial-read link needs: the book's detail and its download information for the
 * chapter. The result goes to the listener on the main thread (null when the request failed).
 */
public class TrialReadRequest {

    private Listener listener;

    public interface Listener {
        void onTrialRead(DeepLinkTrialBean bean);
    }

    /**
     * Sends the request and returns at once; bookId is also copied into the result, because the
     * reply's book object is not read for an id.
     */
    public TrialReadRequest load(final String bookId, String chapterId) {
        Map<String, String> params = new HashMap<>();
        params.put("book_id", bookId);
        params.put("chapter_id", chapterId);
        ApiRequest.get("/store/book/trial", params, body -> {
            DeepLinkTrialBean bean = parse(bookId, body);
            // The listener is read when the posted task runs, so one set after load still gets the
            // result; with none set, the result is dropped, including a failure's null.
            APP.postToMainThread(() -> {
                if (listener != null) {
                    listener.onTrialRead(bean);
                }
            });
        });
        return this;
    }

    public TrialReadRequest setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Gives null when there is no body or when the "book" or "download" object is missing. A
     * missing field inside "book" falls back to optString/optInt defaults, which are "" and 0.
     */
    private static DeepLinkTrialBean parse(String bookId, JSONObject body) {
        if (body == null) {
            return null;
        }
        JSONObject book = body.optJSONObject("book");
        JSONObject download = body.optJSONObject("download");
        if (book == null || download == null) {
            return null;
        }
        DeepLinkTrialBean bean = new DeepLinkTrialBean();
        bean.mBookInfo = new BookDetailBean();
        bean.mBookInfo.mId = bookId;
        bean.mBookInfo.mFullName = book.optString("full_name");
        bean.mBookInfo.mType = book.optInt("type");
        bean.mBookInfo.lang = book.optInt("lang");
        bean.mDownLoadInfo = DownloadBookBean.parse(download);
        return bean;
    }
}
