/*
 * Sends book list searches and submissions through NetRequest, turns each reply into a Callback
 * call, and keeps a recent-search list in shared preferences. Both requests go through newRequest
 * and onResult. Any event other than EVENT_FINISH, a nonzero or missing code, or unparsable JSON
 * becomes onLoadFailed. A zero code maps body onto ApiResult through RESULT_TYPE. The history list
 * is read from preferences on the first getSearchHistory call, and every change rewrites the whole
 * list as one newline-joined string. All history methods are synchronized on the singleton.
 */
package api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.ui.booklist.BookListItem;
import com.torbedor.net.NetRequest;
import com.torbedor.read.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;

import network.JsonConverterFactory;

/**
 * 书单接口：搜索书单、创建/申请书单，以及本地保存的搜索历史。
 * 服务器返回 {"code":0,"msg":"","body":{"data":[书单...],"total":n}}，code 非 0 为失败。
 */
public final class BookListApi {
    private static final BookListApi INSTANCE = new BookListApi();
    private static final int MAX_HISTORY = 10;
    private static final String PREFS = "booklist_search";
    /**
     * Describes ApiResult<BookListItem[]> at runtime so the JSON converter knows the element type
     * of data. A plain class literal would lose the type argument to erasure.
     */
    private static final Type RESULT_TYPE = new ParameterizedType() {
        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{BookListItem[].class};
        }

        @Override
        public Type getRawType() {
            return ApiResult.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    };

    /** 书单请求的结果，回调在网络线程 */
    public interface Callback {
        void onBookListLoaded(ApiResult<BookListItem[]> result);

        void onLoadFailed(int code, String message);
    }

    /**
     * Null until the first getSearchHistory call, then the in-memory copy of the saved words,
     * newest first.
     */
    private LinkedList<String> mHistory;

    private BookListApi() {}

    public static BookListApi getInstance() {
        return INSTANCE;
    }

    public void search(String keyword, int searchType, int page, int pageSize, Callback callback) {
        // Only the keyword is URL-encoded; the numbers go in as they are, and a null keyword
        // becomes an empty value.
        String url = URL.buildUrl("/booklist/search?keyword=" + encode(keyword) + "&type=" + searchType
                + "&page=" + page + "&size=" + pageSize);
        newRequest(callback).get(url, null);
    }

    /**
     * @param type 1 创建书单，2 申请书单
     */
    public void submitBookList(int type, String name, String description, String[] books, Callback callback) {
        // Each text field is encoded on its own, and the books are joined with commas before
        // encoding, so each comma reaches the server as %2C.
        String form = "type=" + type + "&name=" + encode(name) + "&description=" + encode(description)
                + "&books=" + encode(TextUtils.join(",", books));
        newRequest(callback).post(URL.buildUrl("/booklist/submit"), form.getBytes(StandardCharsets.UTF_8),
                "application/x-www-form-urlencoded; charset=UTF-8", null);
    }

    /** 最近的搜索词，最新的在前 */
    public synchronized LinkedList<String> getSearchHistory() {
        if (mHistory == null) {
            mHistory = new LinkedList<>();
            String saved = prefs().getString("history", "");
            // Saved words are separated by newlines, and empty pieces are skipped, so nothing
            // saved yields an empty list.
            for (String word : saved.split("\n")) {
                if (!word.isEmpty()) {
                    mHistory.add(word);
                }
            }
        }
        return mHistory;
    }

    public synchronized void addSearchHistory(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        LinkedList<String> history = getSearchHistory();
        // Removing first moves a repeated keyword to the front instead of listing it twice; for
        // example, adding a to [b, a, c] gives [a, b, c].
        history.remove(keyword);
        history.addFirst(keyword);
        // Keeps at most MAX_HISTORY (10) words by dropping the oldest from the end before saving.
        while (history.size() > MAX_HISTORY) {
            history.removeLast();
        }
        prefs().edit().putString("history", TextUtils.join("\n", history)).apply();
    }

    public synchronized void removeSearchHistory(String keyword) {
        LinkedList<String> history = getSearchHistory();
        if (history.remove(keyword)) {
            prefs().edit().putString("history", TextUtils.join("\n", history)).apply();
        }
    }

    public synchronized void clearSearchHistory() {
        getSearchHistory().clear();
        prefs().edit().remove("history").apply();
    }

    private static SharedPreferences prefs() {
        return APP.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static NetRequest newRequest(Callback callback) {
        NetRequest request = new NetRequest();
        // The request argument is ignored; only the event type and data reach onResult.
        request.setListener((req, eventType, data) -> onResult(callback, eventType, data));
        return request;
    }

    @SuppressWarnings("unchecked")
    private static void onResult(Callback callback, int eventType, Object data) {
        if (eventType != NetRequest.EVENT_FINISH) {
            callback.onLoadFailed(-1, APP.getString(R.string.net_error_toast));
            return;
        }
        try {
            // Data is cast to String; a reply that is not JSON throws JSONException and is
            // reported as a network error.
            JSONObject json = new JSONObject((String) data);
            // A missing code reads as -1 and so counts as a failure.
            int code = json.optInt("code", -1);
            if (code != 0) {
                callback.onLoadFailed(code, json.optString("msg"));
                return;
            }
            JSONObject body = json.optJSONObject("body");
            // A reply without body still succeeds, with an ApiResult whose data is null and total
            // is 0.
            ApiResult<BookListItem[]> result = body == null ? new ApiResult<>()
                    : (ApiResult<BookListItem[]>) JsonConverterFactory.fromJson(body.toString(), RESULT_TYPE);
            callback.onBookListLoaded(result);
        } catch (JSONException | IllegalArgumentException e) {
            callback.onLoadFailed(-1, APP.getString(R.string.net_error_toast));
        }
    }

    private static String encode(String value) {
        try {
            // Null becomes an empty string; Java always supports UTF-8, so the catch is not
            // reached.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
