package com.torbedor.iReader.ui.extension.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.read.R;

/**
 * Screen title bar: a back icon on the left (closes the screen unless given another listener),
 * the title, and icon buttons added on the right.
 */
public class ZYTitleBar extends LinearLayout {
    private final ImageView leftIcon;
    private final TextView titleView;
    private final LinearLayout iconContainer;
    private final int iconPadding;

    public ZYTitleBar(Context context) {
        this(context, null);
    }

    public ZYTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        iconPadding = (int) (12 * getResources().getDisplayMetrics().density);
        leftIcon = new ImageView(context);
        leftIcon.setId(R.id.title_iv_back);
        leftIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        leftIcon.setImageResource(R.drawable.online_selector_return_button);
        leftIcon.setOnClickListener(v -> finishHost());
        addView(leftIcon);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        iconContainer = new LinearLayout(context);
        iconContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(iconContainer);
    }

    private void finishHost() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public void setTitleText(int resId) {
        titleView.setText(resId);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitleRes(int resId) {
        titleView.setText(resId);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ImageView getLeftIconView() {
        return leftIcon;
    }

    /** Image of the left icon. */
    public void setIcon(int resId) {
        leftIcon.setImageResource(resId);
    }

    /** Replaces the default close action of the left icon. */
    public void setIconOnClickListener(View.OnClickListener listener) {
        leftIcon.setOnClickListener(listener);
    }

    /** Adds an icon button with the given view id on the right. */
    public ImageView addIconButton(int id, int imageRes, View.OnClickListener listener) {
        ImageView icon = new ImageView(getContext());
        addRightIcon(icon, id, imageRes, listener);
        return icon;
    }

    /** Adds an icon button that can show a red dot on the right. */
    public DotImageView addDotIconButton(int id, int imageRes, View.OnClickListener listener) {
        DotImageView icon = new DotImageView(getContext());
        addRightIcon(icon, id, imageRes, listener);
        return icon;
    }

    private void addRightIcon(ImageView icon, int id, int imageRes, View.OnClickListener listener) {
        icon.setId(id);
        icon.setImageResource(imageRes);
        icon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        icon.setOnClickListener(listener);
        iconContainer.addView(icon);
    }

    /** Moves the content below the status bar when the screen draws under it. */
    public void adjustForSystemBar() {
        setPadding(getPaddingLeft(), IMenu.getIMenuHeadHei(), getPaddingRight(), getPaddingBottom());
    }
}
