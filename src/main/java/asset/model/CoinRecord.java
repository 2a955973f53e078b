/*
 * Turns a coin entry from JSON into a record whose display spans are always the negated coin value
 * and the coin label, for example 20 shows as "-20". A null object yields null, and fromJson never
 * sets title.
 */
package asset.model;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.LoadMoreBean;
import com.torbedor.iReader.ui.extension.view.CustomFontTextView;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CoinRecord extends LoadMoreBean {

    public int coin;
    public String createTime;
    public String title;

    public List<CustomFontTextView.FontSpan> priceTexts;

    public static CoinRecord fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        CoinRecord coinRecord = new CoinRecord();
        coinRecord.coin = json.optInt("coin");
        coinRecord.createTime = json.optString("create_time");

        coinRecord.priceTexts = new ArrayList<>();
        CustomFontTextView.FontSpan coinSpan = new CustomFontTextView.FontSpan();
        coinSpan.fontType = CustomFontTextView.FontType.CUSTOM_FONT;
        // No sign check is made here, so a zero coin shows "0" and a negative one such as -5 shows
        // "5".
        coinSpan.text = String.valueOf(-coinRecord.coin);
        CustomFontTextView.FontSpan coinDesSpan = new CustomFontTextView.FontSpan();
        coinDesSpan.fontType = CustomFontTextView.FontType.NORMAL_FONT;
        coinDesSpan.text = APP.getString(R.string.icoins);
        coinRecord.priceTexts.add(coinSpan);
        coinRecord.priceTexts.add(coinDesSpan);

        return coinRecord;
    }
}
