package com.torbedor.iReader.account.vip;

import android.text.TextUtils;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * VIP perk page: the vouchers VIP users get, with a link to the voucher task when the server
 * names one ("task_text").
 */
public class VoucherFragment extends VipRightsFragment {
    @Override
    String getRightsType() {
        return "voucher";
    }

    @Override
    void onRightsLoaded(JSONObject body) {
        String taskText = body.optString("task_text");
        if (!TextUtils.isEmpty(taskText)) {
            TextView taskView = addText(taskText, 14);
            taskView.setOnClickListener(new TaskInfoClickListener(this));
        }
    }
}
