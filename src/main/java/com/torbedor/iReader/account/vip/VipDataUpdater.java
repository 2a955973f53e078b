/*
 * Redraws the VIP home page from one VipHomeData result. It first passes the VIP info to
 * updateVipInfo, then rebuilds the price list from scratch with one inflated row per product. Row
 * text depends on whether the product is a subscription or a fixed length, and on whether it has a
 * discount. Each row's tag is its product index, which VipAccountHomeFragment.onClick hands back
 * to the presenter.
 */
package com.torbedor.iReader.account.vip;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import layout.LayoutInflaterHelper;

class VipDataUpdater implements Runnable {
    final VipAccountHomeFragment fragment;
    final VipHomeData data;

    VipDataUpdater(VipAccountHomeFragment fragment, VipHomeData data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public void run() {
        // A finishing fragment or null data skips everything. A null product list still updates
        // the header but keeps the old price rows.
        if (fragment.isFinishing() || this.data == null) {
            return;
        }

        fragment.updateVipInfo(this.data.getVipInfo());
        if (this.data.getProducts() == null) {
            return;
        }
        // Clearing first means a second run does not stack duplicate rows.
        fragment.priceListLayout.removeAllViews();

        final LayoutInflater inflater = LayoutInflaterHelper.getInflater();
        int length = this.data.getProducts().size();
        for (int i = 0; i < length; i++) {
            VipProduct product = this.data.getProducts().get(i);
            BottomLineLinearLayout priceItem = (BottomLineLinearLayout) inflater.inflate(R.layout.vip_price_item_layout, null);
            TextView priceText = (TextView) priceItem.findViewById(R.id.vip_price_text);
            TextView giftText = (TextView) priceItem.findViewById(R.id.vip_gift_text);
            if (product.isSubscription()) {
                if (product.hasDiscount()) {
                    //有折扣
                    priceText.setText(APP.getString(R.string.vip_subscription));
                    // A discounted subscription gets plain label text, and addPriceRow then
                    // inserts the original and current prices at row indexes 1 and 2.
                    fragment.addPriceRow(priceItem, product.getOriginalPrice(), product.getPrice());
                } else {
                    priceText.setText(Html.fromHtml(String.format(APP.getString(R.string.vip_subscription_price), product.getPrice())));
                }
                //续费开通提示
                if (this.data.getVipInfo() != null && this.data.getVipInfo().isRenewEnabled()) {
                    giftText.setText(APP.getString(R.string.vip_renew_enable_text));
                } else {
                    // Only the first gift's amount is shown.
                    if (product.getGifts() != null && product.getGifts().size() > 0) {
                        giftText.setVisibility(View.VISIBLE);
                        giftText.setText(String.format(APP.getString(R.string.vip_gift_text),
                                product.getGifts().get(0).amount));
                    }
                }
            } else {
                // A month counts 30 days: 30 days is 1 month, 90 is 3, 365 is 12.
                int months = product.getDays() / 30;
                // months is truncated, so 45 days gives 1 and 20 days gives 0, and that number
                // fills the month slot of the label.
                if (product.hasDiscount()) {
                    //有折扣
                    priceText.setText(String.format(APP.getString(R.string.vip_user_info_discount), months));
                    fragment.addPriceRow(priceItem, product.getOriginalPrice(), product.getPrice());
                } else {
                    priceText.setText(Html.fromHtml(String.format(APP.getString(R.string.vip_user_info), months, product.getPrice())));
                }
                if (product.getGifts() != null && product.getGifts().size() > 0) {
                    giftText.setVisibility(View.VISIBLE);
                    giftText.setText(String.format(APP.getString(R.string.vip_gift_text),
                            product.getGifts().get(0).amount));
                }
            }

            // The last row has no bottom line, so separators appear only between rows.
            if (i == (length - 1)) {
                priceItem.setLineHeight(0);
            }
            priceItem.setBackgroundResource(R.drawable.bg_list_selector);
            // The tag is the index into data.getProducts(), the same value presenter.getProduct
            // receives on click.
            priceItem.setTag(i);
            priceItem.setOnClickListener(fragment);
            // Each row is 60 dp high, converted to pixels for the device.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dipToPixel(APP.getAppContext(), 60));
            fragment.priceListLayout.addView(priceItem, layoutParams);
        }
    }

}
