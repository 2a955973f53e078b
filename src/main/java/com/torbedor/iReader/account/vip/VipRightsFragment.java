/*
 * Builds a perk page in code, with a title bar over a scrolling list of texts, then asks the
 * server for the subclass's perk type and fills the list from the reply. The request starts in
 * onCreateView, and its reply is posted to the main thread before show touches any view. show
 * clears the list, adds a larger text for each item's name and a smaller one for a non-empty
 * description, then passes the reply to onRightsLoaded for subclass extras. Both the title bar's
 * back icon and the back key leave through BookStoreFragmentManager.
 */
package com.torbedor.iReader.account.vip;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.comment.BaseFragment;
import presenter.ApiRequest;

/**
 * A VIP perk page (free books, vouchers, medals): its title and items (name and description)
 * come from the server.
 */
abstract class VipRightsFragment extends BaseFragment {
    ZYTitleBar titleBar;
    LinearLayout itemsLayout;

    /** The perk type asked from the server. */
    abstract String getRightsType();

    /** Called with the server's reply once the items are shown. */
    void onRightsLoaded(JSONObject body) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setClickable(true);
        titleBar = new ZYTitleBar(getContext());
        titleBar.setIconOnClickListener(v -> BookStoreFragmentManager.getInstance().goBack());
        root.addView(titleBar);
        ScrollView scrollView = new ScrollView(getContext());
        itemsLayout = new LinearLayout(getContext());
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = Util.dipToPixel(APP.getAppContext(), 16);
        itemsLayout.setPadding(padding, padding, padding, padding);
        scrollView.addView(itemsLayout);
        // Height 0 with weight 1 makes the scroll view fill the space left under the title bar.
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        rootView = root;
        // The request starts only after itemsLayout and titleBar exist, since show writes into
        // both.
        load();
        return root;
    }

    private void load() {
        Map<String, String> params = new HashMap<>();
        params.put("type", getRightsType());
        ApiRequest.get("/account/vip/rights", params, body -> APP.postToMainThread(() -> show(body)));
    }

    private void show(JSONObject body) {
        // A failed request (null body), a finishing fragment or an unbuilt layout leaves the page
        // as it is and skips onRightsLoaded.
        if (body == null || isFinishing() || itemsLayout == null) {
            return;
        }
        titleBar.setTitleText(body.optString("title"));
        // Clearing first keeps the items from doubling if show runs again.
        itemsLayout.removeAllViews();
        JSONArray items = body.optJSONArray("items");
        // A missing items array leaves the list empty, but the title is still set and
        // onRightsLoaded still runs.
        for (int i = 0; items != null && i < items.length(); i++) {
            VipItem item = VipItem.fromJson(items.optJSONObject(i));
            if (item == null) {
                continue;
            }
            addText(item.getName(), 16);
            if (!TextUtils.isEmpty(item.getDesc())) {
                addText(item.getDesc(), 14);
            }
        }
        onRightsLoaded(body);
    }

    /**
     * Returns the added view so a subclass can style it further.
     */
    TextView addText(String text, int sizeSp) {
        TextView view = new TextView(getContext());
        view.setTextSize(sizeSp);
        view.setText(text);
        itemsLayout.addView(view);
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BookStoreFragmentManager.getInstance().goBack();
            // Returning true marks the back key as handled once the page has gone back.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
