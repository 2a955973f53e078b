package asset.presenter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import presenter.ApiRequest;

/**
 * Loads a server list one page per load() call and hands each page to its view.
 */
abstract class PagedPresenter<T, V> {

    private static final int PAGE_SIZE = 20;

    private V view;
    private final String path;
    private final Map<String, String> query;
    private int page;
    private boolean loading;
    private boolean done;

    PagedPresenter(V view, String path, Map<String, String> query) {
        this.view = view;
        this.path = path;
        this.query = query;
    }

    /** Asks for the next page; does nothing while a page is on its way or after the last one. */
    public synchronized void load() {
        if (loading || done || view == null) {
            return;
        }
        loading = true;
        final int next = page + 1;
        Map<String, String> params = new HashMap<>(query);
        params.put("page", String.valueOf(next));
        params.put("size", String.valueOf(PAGE_SIZE));
        ApiRequest.get(path, params, body -> onPage(next, body));
    }

    private void onPage(int next, JSONObject body) {
        V target;
        boolean hasMore = false;
        List<T> items = new ArrayList<>();
        synchronized (this) {
            loading = false;
            target = view;
            if (body != null) {
                page = next;
                hasMore = body.optBoolean("has_more");
                done = !hasMore;
                JSONArray list = body.optJSONArray("list");
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        T item = parse(list.optJSONObject(i));
                        if (item != null) {
                            items.add(item);
                        }
                    }
                }
            }
        }
        if (target == null) {
            return;
        }
        // Completion first: it hides the loading state, then the appended page may show the empty state.
        complete(target, body != null);
        if (body != null) {
            show(target, items, hasMore);
        }
    }

    public synchronized void destroy() {
        view = null;
    }

    /** One list entry, or null to skip it. */
    abstract T parse(JSONObject json);

    abstract void complete(V view, boolean success);

    abstract void show(V view, List<T> items, boolean hasMore);
}
