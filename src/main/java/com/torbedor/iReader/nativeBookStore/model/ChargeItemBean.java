package com.torbedor.iReader.nativeBookStore.model;

import com.torbedor.iReader.ui.extension.view.CustomFontTextView;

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
