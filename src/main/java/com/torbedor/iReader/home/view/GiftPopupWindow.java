/*
 * Shows a full-screen popup with a three-day new-user gift calendar. The constructor reads a
 * registration interval and a packed claim status from SPHelper preferences, inflates the layout,
 * and styles each day's views from that day's two-bit status. show then displays the popup over
 * the current activity's content view, records that the popup for this interval was shown, and
 * sets NewUserGiftState.isShowing, which GiftDismissListener clears on dismiss.
 */
package com.torbedor.iReader.home.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.pop.BasePopupWindow;
import com.torbedor.read.R;

import gift.NewUserGiftState;
import layout.LayoutInflaterHelper;

public class GiftPopupWindow extends BasePopupWindow {
    /**
     * Read once in the constructor, with a default of 0, and used in show to build the preference
     * key "IntervalShow_" followed by this number.
     */
    private int registerIntervalDays;

    public GiftPopupWindow(Context context) {
        registerIntervalDays = SPHelper.getInstance().getInt("registerInterval", 0);
        buildView(context);
    }

    private void buildView(Context context) {
        View v = LayoutInflaterHelper.getInflater().inflate(R.layout.store_new_user_gift_layout, null);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setContentView(v);
        setOnDismissListener(new GiftDismissListener(this));
        v.findViewById(R.id.new_user_gift_dialog_close).setOnClickListener(new GiftCloseClickListener(this));
        // Each day takes two bits of this value: bits 0-1 for day one, 2-3 for day two and 4-5 for
        // day three. For example, 37 (binary 100101) gives day one 1, day two (37 & 12) >> 2 = 1
        // and day three (37 & 48) >> 4 = 2.
        int status = SPHelper.getInstance().getInt("UserGetGiftStatus", 0);

        // Day one passes the same picture for both states, so only its background, text colour and
        // badges change.
        bindDayStatus(status & 3,
                      (ImageView) v.findViewById(R.id.new_user_gift_day_one),
                      R.drawable.new_user_gift_got_day1,
                      R.drawable.new_user_gift_unget_day1,
                      (ImageView) v.findViewById(R.id.new_user_gift_day_one_pic),
                      R.drawable.new_user_gift_free_book_day1,
                      R.drawable.new_user_gift_free_book_day1,
                      (TextView) v.findViewById(R.id.new_user_gift_day_one_desc),
                      (ImageView) v.findViewById(R.id.new_user_gift_day_one_got),
                      (TextView) v.findViewById(R.id.new_user_gift_day_one_unget));

        bindDayStatus((status & 12) >> 2,
                (ImageView) v.findViewById(R.id.new_user_gift_day_two),
                R.drawable.new_user_gift_got_day2,
                R.drawable.new_user_gift_unget_day2,
                (ImageView) v.findViewById(R.id.new_user_gift_day_two_pic),
                R.drawable.new_user_gift_vip_day2,
                R.drawable.new_user_gift_unget_vip_day2,
                (TextView) v.findViewById(R.id.new_user_gift_day_two_desc),
                (ImageView) v.findViewById(R.id.new_user_gift_day_two_got),
                (TextView) v.findViewById(R.id.new_user_gift_day_two_unget));

        bindDayStatus((status & 48) >> 4,
                (ImageView) v.findViewById(R.id.new_user_gift_day_three),
                R.drawable.new_user_gift_got_day3,
                R.drawable.new_user_gift_unget_day3,
                (ImageView) v.findViewById(R.id.new_user_gift_day_three_pic),
                R.drawable.new_user_gift_voucher_day3,
                R.drawable.new_user_gift_unget_voucher_day3,
                (TextView) v.findViewById(R.id.new_user_gift_day_three_desc),
                (ImageView) v.findViewById(R.id.new_user_gift_day_three_got),
                (TextView) v.findViewById(R.id.new_user_gift_day_three_unget));
    }

    /**
     * A status of 1 gives the claimed look. Any other value gives the unclaimed look, where 0
     * shows the not-yet-claimed text and any other value (2 or 3 from the masks) shows the expired
     * text. gotDegDay and ungetBgDay are the day backgrounds; gotIconDay and ungetIconDay are the
     * reward pictures.
     */
    private void bindDayStatus(int status, ImageView day, int gotDegDay, int ungetBgDay,
                               ImageView dayIcon, int gotIconDay, int ungetIconDay,
                               TextView dayDesc, ImageView dayGot, TextView dayUnget) {
        if (status == 1) {
            day.setImageResource(gotDegDay);
            dayIcon.setImageResource(gotIconDay);
            dayDesc.setTextColor(APP.getResources().getColor(R.color.color_ff333333));
            dayGot.setVisibility(View.VISIBLE);
            dayUnget.setVisibility(View.GONE);
        } else {
            day.setImageResource(ungetBgDay);
            dayIcon.setImageResource(ungetIconDay);
            dayDesc.setTextColor(APP.getResources().getColor(R.color.voucher_status_disable));
            dayGot.setVisibility(View.GONE);
            dayUnget.setVisibility(View.VISIBLE);
            if (status == 0) {
                dayUnget.setText(APP.getString(R.string.new_user_gift_unget_desc));
            } else {
                dayUnget.setText(APP.getString(R.string.new_user_gift_expired_desc));
            }
        }
    }

    public void show() {
        Activity activity = APP.getCurrActivity();
        // Without a current activity there is nothing to attach the popup to, so nothing is shown
        // and no state is written.
        if (activity == null) {
            return;
        }
        showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.TOP, 0, 0);
        // The key includes the interval read in the constructor, so each registration interval
        // records its own shown flag.
        SPHelper.getInstance().setBoolean("IntervalShow_" + registerIntervalDays, true);
        NewUserGiftState.isShowing = true;
    }
}
