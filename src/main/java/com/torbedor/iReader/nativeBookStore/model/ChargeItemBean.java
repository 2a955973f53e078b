package com.torbedor.iReader.nativeBookStore.model;

import com.torbedor.iReader.ui.extension.view.CustomFontTextView;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * A charge record row (type 0) or a category header (type 1). typeName 36 is a recharge; the
 * value is shown as font spans.
 */
public class ChargeItemBean {
    private int type;
    private String category;
    private String date;
    private int typeName;
    private List<CustomFontTextView.FontSpan> fontText;

    /** A record row from the server: category, date, type_name and its value text. */
    public static ChargeItemBean parse(JSONObject json) {
        ChargeItemBean bean = new ChargeItemBean();
        bean.category = json.optString("category");
        bean.date = json.optString("date");
        bean.typeName = json.optInt("type_name");
        CustomFontTextView.FontSpan value = new CustomFontTextView.FontSpan();
        value.fontType = CustomFontTextView.FontType.CUSTOM_FONT;
        value.text = json.optString("value");
        bean.fontText = Collections.singletonList(value);
        return bean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDate() {
        return date;
    }

    public int getTypeName() {
        return typeName;
    }

    public List<CustomFontTextView.FontSpan> getFontText() {
        return fontText;
    }
}
