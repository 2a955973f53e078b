/*
 * Converts one book's JSON into a model that also carries ready-made price text for display. Both
 * price strings are scaled to whole numbers and turned into font spans. A voucher amount and its
 * label come first when present, then a coin amount and its label, and a single gift label is used
 * when neither is positive. The other fields are copied from the JSON, and the book name is passed
 * through NameChecker.
 */
package asset.model;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.LoadMoreBean;
import com.torbedor.iReader.ui.extension.view.CustomFontTextView;
import com.torbedor.read.R;

import util.NameChecker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BookAssetInfo extends LoadMoreBean {

    public String bookId;
    public String bookName;
    public int feeUnit;

    /**
     * 完本状态
     */
    public String completeState;

    /**
     * 书籍作者
     */
    public String bookAuthor;

    /**
     * 封面图
     */
    public String picUrl;

    /**
     * 书籍类型
     */
    public String bookType;


    public String lastDownTime;


    /**
     * 价格
     */
    public String price;

    /**
     * 优惠券价格
     */
    public String couPrice;

    /**
     * 打折标签
     */
    public String discountLabel;

    /**
     * 知识产权代码
     */
    public String copyrightCode;

    /**
     * Spans shown for the price, built in fromJson; after fromJson the list is never null and
     * holds one, two or four spans.
     */
    public List<CustomFontTextView.FontSpan> priceTexts;

    public int lang;

    public static BookAssetInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        BookAssetInfo bookAssetInfo = new BookAssetInfo();
        bookAssetInfo.picUrl = json.optString("picUrl");
        bookAssetInfo.price = json.optString("price");
        bookAssetInfo.couPrice = json.optString("couPrice");
        // Both stay 0 unless parsing succeeds, so an empty or non-numeric price string falls
        // through to the gift label.
        int price = 0;
        int couPrice = 0;

        // Both parses share one try, so if price fails to parse, couPrice is never parsed and
        // stays 0 even when it is valid. The cast truncates: "1.5" gives 900, while "0.001" gives
        // 0, which counts as no price.
        try {
            price = (int) (Float.parseFloat(bookAssetInfo.price) * 600);
            couPrice = (int) (Float.parseFloat(bookAssetInfo.couPrice) * 600);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A voucher amount starts the list as its negated value, for example 900 becomes "-900",
        // followed by the voucher label.
        if (couPrice > 0) {
            bookAssetInfo.priceTexts = new ArrayList<>();
            CustomFontTextView.FontSpan couSpan = new CustomFontTextView.FontSpan();
            couSpan.fontType = CustomFontTextView.FontType.CUSTOM_FONT;
            couSpan.text = String.valueOf(-couPrice);
            CustomFontTextView.FontSpan couDesSpan = new CustomFontTextView.FontSpan();
            couDesSpan.fontType = CustomFontTextView.FontType.NORMAL_FONT;
            couDesSpan.text = APP.getString(R.string.fee_vouchers);
            bookAssetInfo.priceTexts.add(couSpan);
            bookAssetInfo.priceTexts.add(couDesSpan);
        } else {
            bookAssetInfo.discountLabel = "";
        }

        if (price > 0) {
            CustomFontTextView.FontSpan priceSpan = new CustomFontTextView.FontSpan();
            priceSpan.fontType = CustomFontTextView.FontType.CUSTOM_FONT;
            // After a voucher span, the coin amount gets two leading spaces as a separator;
            // without one, the list is created here instead.
            if (couPrice > 0) {
                priceSpan.text = "  " + -price;
            } else {
                priceSpan.text = String.valueOf(-price);
                bookAssetInfo.priceTexts = new ArrayList<>();
            }
            CustomFontTextView.FontSpan priceDesSpan = new CustomFontTextView.FontSpan();
            priceDesSpan.fontType = CustomFontTextView.FontType.NORMAL_FONT;
            priceDesSpan.text = APP.getString(R.string.icoins);
            bookAssetInfo.priceTexts.add(priceSpan);
            bookAssetInfo.priceTexts.add(priceDesSpan);
        }

        // The list is still null only when neither amount is positive, so the gift label stands
        // alone.
        if (bookAssetInfo.priceTexts == null) {
            bookAssetInfo.priceTexts = new ArrayList<>();
            CustomFontTextView.FontSpan adSpan = new CustomFontTextView.FontSpan();
            adSpan.fontType = CustomFontTextView.FontType.CUSTOM_FONT;
            adSpan.text = APP.getString(R.string.ad_gift);
            bookAssetInfo.priceTexts.add(adSpan);
        }

        bookAssetInfo.lastDownTime = json.optString("lastDownTime");

        bookAssetInfo.bookType = json.optString("bookType");

        bookAssetInfo.feeUnit = json.optInt("feeUnit");

        bookAssetInfo.bookName = NameChecker.checkName(json.optString("bookName"));

        bookAssetInfo.bookId = json.optString("bookId");

        bookAssetInfo.completeState = json.optString("completeState");

        bookAssetInfo.bookAuthor = json.optString("bookAuthor");

        bookAssetInfo.copyrightCode = json.optString("copyrightCode");

        bookAssetInfo.lang = json.optInt("lang");

        return bookAssetInfo;
    }
}
