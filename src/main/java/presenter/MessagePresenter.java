package presenter;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import contract.MessageView;
import model.MessageItem;

/**
 * Loads the message centre's lists page by page (scope "1" user messages, "0" system messages)
 * and deletes messages on the server, reporting to the MessageView. A list loads one page at a
 * time; the next call continues with the following page.
 */
public class MessagePresenter {

    static final String SCOPE_USER = "1";
    static final String SCOPE_SYSTEM = "0";
    private static final int PAGE_SIZE = 20;
    private final Handler main = new Handler(Looper.getMainLooper());

    private MessageView view;
    private int userPage;
    private int systemPage;
    private volatile boolean userLoading;
    private volatile boolean systemLoading;

    public MessagePresenter(MessageView view) {
        this.view = view;
    }

    public void loadUserMessages() {
        if (userLoading) {
            return;
        }
        userLoading = true;
        final int page = userPage + 1;
        loadPage(SCOPE_USER, page, body -> {
            MessageView v = view;
            if (v != null && body == null) {
                v.onUserMessagesFailed(page == 1);
            } else if (v != null) {
                userPage = page;
                v.onUserMessagesLoaded(parseItems(body), body.optBoolean("has_more"));
            }
            // Cleared on the main thread after the result it posts: a load asked for before that
            // (e.g. by the list footer) is dropped, and the next one asks for the following page.
            main.post(() -> userLoading = false);
        });
    }

    public void loadSystemMessages() {
        if (systemLoading) {
            return;
        }
        systemLoading = true;
        final int page = systemPage + 1;
        loadPage(SCOPE_SYSTEM, page, body -> {
            MessageView v = view;
            if (v != null && body == null) {
                v.onSystemMessagesFailed(page == 1);
            } else if (v != null) {
                systemPage = page;
                v.onSystemMessagesLoaded(parseItems(body), body.optBoolean("has_more"));
            }
            // Cleared on the main thread after the result it posts: a load asked for before that
            // (e.g. by the list footer) is dropped, and the next one asks for the following page.
            main.post(() -> systemLoading = false);
        });
    }

    /** Deletes every message of the scope. */
    public void deleteAll(final String scope) {
        Map<String, String> params = new HashMap<>();
        params.put("scope", scope);
        ApiRequest.get("/message/clear", params, body -> {
            MessageView v = view;
            if (v == null) {
                return;
            }
            if (body == null) {
                v.onDeleteFailed(scope);
            } else {
                v.onDeleteAllSuccess(scope);
            }
        });
    }

    public void deleteMessage(final String scope, String action, final int messageId) {
        Map<String, String> params = new HashMap<>();
        params.put("scope", scope);
        params.put("action", action);
        params.put("id", String.valueOf(messageId));
        ApiRequest.get("/message/delete", params, body -> {
            MessageView v = view;
            if (v == null) {
                return;
            }
            if (body == null) {
                v.onDeleteFailed(scope);
            } else {
                v.onMessageDeleted(scope, messageId);
            }
        });
    }

    /** Stops reporting to the view. */
    public void destroy() {
        view = null;
    }

    private void loadPage(String scope, int page, ApiRequest.Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("scope", scope);
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(PAGE_SIZE));
        ApiRequest.get("/message/list", params, callback);
    }

    private static List<MessageItem> parseItems(JSONObject body) {
        List<MessageItem> items = new ArrayList<>();
        JSONArray list = body.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item != null) {
                    items.add(MessageItem.parse(item));
                }
            }
        }
        return items;
    }
}
