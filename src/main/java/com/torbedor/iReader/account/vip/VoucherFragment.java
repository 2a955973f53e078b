package com.torbedor.iReader.account.vip;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.VoucherItemBean;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

import bookstore.adapter.VoucherAdapter;
import presenter.ApiRequest;

/**
 * VIP perk page: the vouchers VIP users get, with a link to the voucher task when the server
 * names one ("task_text"), followed by the user's own vouchers (VoucherAdapter's rows).
 */
public class VoucherFragment extends VipRightsFragment {
    private List<VoucherItemBean> vouchers;

    @Override
    String getRightsType() {
        return "voucher";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        ApiRequest.get("/account/voucher/list", new HashMap<>(), body -> APP.postToMainThread(() -> {
            if (body != null) {
                vouchers = VoucherItemBean.parseList(body.optJSONArray("list"));
                addVoucherRows();
            }
        }));
        return root;
    }

    @Override
    void onRightsLoaded(JSONObject body) {
        String taskText = body.optString("task_text");
        if (!TextUtils.isEmpty(taskText)) {
            TextView taskView = addText(taskText, 14);
            taskView.setOnClickListener(new TaskInfoClickListener(this));
        }
        // Showing the perks cleared the page, so the vouchers already loaded go below them again.
        addVoucherRows();
    }

    private void addVoucherRows() {
        if (vouchers == null || isFinishing()) {
            return;
        }
        VoucherAdapter adapter = new VoucherAdapter(getContext());
        adapter.setVouchers(vouchers);
        for (int i = 0; i < adapter.getCount(); i++) {
            itemsLayout.addView(adapter.getView(i, null, itemsLayout));
        }
    }
}
