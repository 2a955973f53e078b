/*
 * Maps one charge-history JSON entry to a record and builds its display spans from the integer
 * coupon and coin fields. A positive coupon contributes its negated value and the voucher label,
 * and a positive coin adds its negated value and the coin label. When neither is positive, a gift
 * label is used only if a donate message exists. The argument must be non-null, since fields are
 * read from it directly.
 */
package asset.model;

import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.LoadMoreBean;
import com.torbedor.iReader.ui.extension.view.CustomFontTextView;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChargeRecord extends LoadMoreBean {
    public int coin;
    public int coupon;
    public String rowKey;
    public String chargeMode;
    public String chapterId;
    public String displayName;
    public String orderId;
    public String createTime;
    public String donateMsg;
    public String favPrice;
    public String buyWay;
    public int count;

    public String payAmount;

    /**
     * Null when coupon and coin are both zero or negative and donateMsg is empty; otherwise it
     * holds one, two or four spans.
     */
    public List<CustomFontTextView.FontSpan> priceTexts;

    public String discountLabel;

    public static ChargeRecord fromJson(JSONObject json) {
        ChargeRecord record = new ChargeRecord();
        record.chapterId = json.optString("chapter_id");
        record.displayName = json.optString("display_name");
        record.coin = json.optInt("coin");
        record.coupon = json.optInt("coupon");
        record.rowKey = json.optString("row_key");
        // Key names, including "charg_mode", must match the JSON exactly; optString yields an
        // empty string and optInt yields zero for a missing key.
        record.chargeMode = json.optString("charg_mode");
        record.orderId= json.optString("order_id");
        record.createTime = json.optString("create_time");
        record.donateMsg = json.optString("donate_msg");
        record.favPrice = json.optString("fav_price");
        record.buyWay = json.optString("buy_way");
        record.count = json.optInt("count");

        record.payAmount = json.optString("pay_amount");

        // For example, coupon 30 and coin 50 give "-30", the voucher label, "  -50" and the coin
        // label.
        if (record.coupon > 0) {
            record.priceTexts = new ArrayList<>();
            CustomFontTextView.FontSpan couSpan = new CustomFontTextView.FontSpan();
            couSpan.fontType = CustomFontTextView.FontType.CUSTOM_FONT;
            couSpan.text = String.valueOf(-record.coupon);
            CustomFontTextView.FontSpan couDesSpan = new CustomFontTextView.FontSpan();
            couDesSpan.fontType = CustomFontTextView.FontType.NORMAL_FONT;
            couDesSpan.text = APP.getString(R.string.fee_vouchers);
            record.priceTexts.add(couSpan);
            record.priceTexts.add(couDesSpan);
        } else {
            record.discountLabel = "";
        }

        if (record.coin > 0) {
            CustomFontTextView.FontSpan priceSpan = new CustomFontTextView.FontSpan();
            priceSpan.fontType = CustomFontTextView.FontType.CUSTOM_FONT;
            // The two leading spaces separate the coin amount from a preceding voucher label; with
            // no coupon, the list is created here.
            if (record.coupon > 0) {
                priceSpan.text = "  " + -record.coin;
            } else {
                priceSpan.text = String.valueOf(-record.coin);
                record.priceTexts = new ArrayList<>();
            }
            CustomFontTextView.FontSpan priceDesSpan = new CustomFontTextView.FontSpan();
            priceDesSpan.fontType = CustomFontTextView.FontType.NORMAL_FONT;
            priceDesSpan.text = APP.getString(R.string.icoins);
            record.priceTexts.add(priceSpan);
            record.priceTexts.add(priceDesSpan);
        }

        // The gift label needs both a null list and a non-empty donate message, so a record with
        // nothing to show keeps priceTexts null.
        if (record.priceTexts == null && !TextUtils.isEmpty(record.donateMsg)) {
            record.priceTexts = new ArrayList<>();
            CustomFontTextView.FontSpan adSpan = new CustomFontTextView.FontSpan();
            adSpan.fontType = CustomFontTextView.FontType.CUSTOM_FONT;
            adSpan.text = APP.getString(R.string.ad_gift);
            record.priceTexts.add(adSpan);
        }

        return record;
    }

}
