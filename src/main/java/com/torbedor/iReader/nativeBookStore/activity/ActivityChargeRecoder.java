/*
 * Shows the user's recharge records. onCreate sets up the title, a pinned-section list with its
 * adapter and the loading helper, then load requests /account/charge/list. onLoaded runs on the
 * main thread and parses the list into the adapter. A null answer shows the error state, whose tap
 * runs load again. Otherwise the helper gets the adapter's count, with the empty image and text
 * set in onCreate.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewStub;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.nativeBookStore.helper.LoadingErrorHelper;
import com.torbedor.iReader.nativeBookStore.model.ChargeItemBean;
import com.torbedor.iReader.ui.extension.view.PinnedSectionListView;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import bookstore.adapter.ChargeRecordAdapter;
import presenter.ApiRequest;

/**
 * Recharge records: the user's records from the server, under pinned category headers. With none
 * the empty state shows; a failed load shows the error state, whose tap loads again.
 */
public class ActivityChargeRecoder extends ActivityBase {

    private ChargeRecordAdapter adapter;

    private LoadingErrorHelper stateHelper;

    public static void launch(Context context) {
        Intent intent = new Intent(context, ActivityChargeRecoder.class);
        // A context that is not an activity has no task to start the screen in, so a new task is
        // requested.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charge_record_layout);
        ((ZYTitleBar) findViewById(R.id.public_title)).setTitleText(R.string.charge_record_title);
        adapter = new ChargeRecordAdapter(this);
        ((PinnedSectionListView) findViewById(R.id.charge_record_list)).setAdapter(adapter);
        stateHelper = LoadingErrorHelper.create((ViewStub) findViewById(R.id.loading_error_view_stub), v -> load());
        stateHelper.setEmptyResource(R.drawable.no_asset_voucher, R.string.charge_record_empty);
        load();
    }

    private void load() {
        ApiRequest.get("/account/charge/list", new HashMap<>(), body -> APP.postToMainThread(() -> onLoaded(body)));
    }

    private void onLoaded(JSONObject body) {
        // An answer that arrives after the screen has started closing is dropped.
        if (isFinishing()) {
            return;
        }
        if (body == null) {
            stateHelper.showError();
            return;
        }
        List<ChargeItemBean> items = new ArrayList<>();
        JSONArray list = body.optJSONArray("list");
        // A missing list gives no items, so the helper receives a count from an empty adapter.
        for (int i = 0; list != null && i < list.length(); i++) {
            items.add(ChargeItemBean.parse(list.optJSONObject(i)));
        }
        adapter.setItems(items);
        // The helper gets the adapter's count rather than the size of the parsed list.
        stateHelper.onDataLoaded(adapter.getCount());
    }
}
