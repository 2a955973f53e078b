/*
 * Each list keeps its own ListState, so the expired and acquired lists page independently and can
 * both be in flight. load requests the next page through ApiRequest and posts the reply to the
 * main thread. There onPage updates the state, reports to the listener and, while has_more holds,
 * asks at once for the following page.
 */
package presenter;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.CouponBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import contract.CouponListener;

/**
 * Loads the user's expired and acquired coupons from the server, page after page until the last,
 * and reports each page to the CouponListener on the main thread. After a failure the list stops;
 * loading it again continues with the page that failed.
 */
public class CouponLoader {

    private static final int PAGE_SIZE = 20;

    private CouponListener listener;
    /**
     * The type string is sent as the "type" parameter.
     */
    private final ListState expired = new ListState("expired");
    private final ListState acquired = new ListState("acquired");

    public CouponLoader(CouponListener listener) {
        this.listener = listener;
    }

    public void loadData() {
        loadExpired();
        loadAcquired();
    }

    public void loadExpired() {
        load(expired);
    }

    public void loadAcquired() {
        load(acquired);
    }

    public void release() {
        // Replies still in flight go on updating the state but report nothing.
        listener = null;
    }

    private void load(final ListState state) {
        // At most one request per list is in flight. Once done is set, this loader never fetches
        // that list again.
        if (state.loading || state.done) {
            return;
        }
        state.loading = true;
        // page starts at 0, so the first request asks for page 1. It advances only on success, so
        // a retry asks for the page that failed.
        final int page = state.page + 1;
        Map<String, String> params = new HashMap<>();
        params.put("type", state.type);
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(PAGE_SIZE));
        ApiRequest.get("/account/coupon/list", params, body -> APP.postToMainThread(() -> onPage(state, page, body)));
    }

    private void onPage(ListState state, int page, JSONObject body) {
        // Cleared before the listener check so that the state stays usable after release.
        state.loading = false;
        if (listener == null) {
            return;
        }
        boolean isExpired = state == expired;
        if (body == null) {
            if (isExpired) {
                // The flag tells whether the first page failed; for example, a failure on page 1
                // passes true.
                listener.onExpiredLoadStateChanged(page == 1);
            } else {
                listener.onAcquiredLoadStateChanged(page == 1);
            }
            return;
        }
        state.page = page;
        boolean hasMore = body.optBoolean("has_more");
        // A missing has_more counts as false and ends the list.
        state.done = !hasMore;
        List<CouponBean> coupons = new ArrayList<>();
        JSONArray list = body.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                // Entries that are not objects are skipped.
                if (item != null) {
                    coupons.add(CouponBean.parse(item));
                }
            }
        }
        if (isExpired) {
            listener.onExpiredCouponsLoaded(page == 1, hasMore, coupons);
        } else {
            listener.onAcquiredCouponsLoaded(page == 1, hasMore, coupons);
        }
        if (hasMore) {
            // Not a loop on this stack: each page waits for the previous reply. loading is already
            // false here, so the guard lets the call through.
            load(state);
        }
    }

    /** Paging state of one list. */
    private static class ListState {
        final String type;
        int page;
        boolean loading;
        boolean done;

        ListState(String type) {
            this.type = type;
        }
    }
}
