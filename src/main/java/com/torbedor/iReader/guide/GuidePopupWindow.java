/*
 * Full-screen, non-focusable popup window for guide overlays. Every constructor ends in
 * initContent, which sets the content, makes the window fill the screen, blocks focus and outside
 * touches and paints a translucent black background. Any width and height passed to a constructor
 * are therefore replaced. The two overridden show methods do nothing when there is no current
 * activity or it is finishing. showAtLocation also applies the night theme to the content after
 * showing. The animated flag is only stored here, for subclasses to read.
 */
package com.torbedor.iReader.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.theme.NightThemeManager;

import layout.LayoutInflaterHelper;

public class GuidePopupWindow extends PopupWindow {

    protected boolean animated;

    public GuidePopupWindow(View contentView) {
        super(contentView);
        initContent(contentView);
    }

    public GuidePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        initContent(contentView);
    }

    public GuidePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        initContent(contentView);
    }

    public GuidePopupWindow(int width, int height) {
        // Below Ice Cream Sandwich an empty View built on the application instance is passed as
        // content; otherwise null is passed, and initContent gets whatever getContentView returns.
        super(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ? new View(IreaderApplication.getInstance()) : null, width, height);
        initContent(getContentView());
    }

    protected void initContent(View contentView) {
        setContentView(contentView);
        // setAttachedInDecor exists only from API 22, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
            setAttachedInDecor(false);
        setFocusable(false);
        setOutsideTouchable(false);
        // -1 is MATCH_PARENT in both directions, so the window covers its parent whatever size was
        // requested.
        setWidth(-1);
        setHeight(-1);
        // The alpha byte comes first, giving black at partial opacity over whatever lies beneath.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8c000000")));
    }

    @Override
    public void setTouchInterceptor(android.view.View.OnTouchListener touchInterceptor) {
        super.setTouchInterceptor(touchInterceptor);
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public static View inflateLayout(Context context, int layoutId) {
        LayoutInflater inflater = LayoutInflaterHelper.getInflater();
        // Inflating with a null parent means the root's layout_ attributes are not applied against
        // any container.
        return inflater.inflate(layoutId, null);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        Activity activity = APP.getCurrActivity();
        if (activity == null || activity.isFinishing())
            return;
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        Activity activity = APP.getCurrActivity();
        if (activity == null || activity.isFinishing())
            return;
        super.showAtLocation(parent, gravity, x, y);
        // Runs only after a successful show, so the theme is applied to the content actually on
        // screen.
        NightThemeManager.applyTheme(getContentView());
    }
}
