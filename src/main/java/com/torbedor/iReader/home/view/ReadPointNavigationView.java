/*
 * Draws extra layers over a bottom navigation menu: a thin grey line along the top edge, an
 * optional red badge in the top-right corner that is either a small dot or a larger circle with a
 * count, and an optional dark mask with a circular hole over one tab. setRedDotDisplay,
 * hideRedDot, highlightView and clearHighlight only store state and request a redraw. dispatchDraw
 * reads that state after the menu has been drawn, so every layer sits on top of the menu.
 */
package com.torbedor.iReader.home.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

/**
 * 为底部导航添加红点绘制。
 */
public class ReadPointNavigationView extends BottomNavigationView {
    /**
     * These sizes are computed once, when the class loads, from the application context.
     */
    private static final int largeDotRadius = Util.dipToPixel(APP.getAppContext(), 10);
    private static final int smallDotRadius = Util.dipToPixel(APP.getAppContext(), 4);
    private static final int textBaselineOffset = Util.dipToPixel(APP.getAppContext(), 4);
    private static final int tabIconSize = APP.getResources().getDimensionPixelOffset(R.dimen.icon_home_tab_bottom_size);
    private Paint badgePaint;
    private Paint dividerPaint;
    private boolean badgeVisible;
    /**
     * setRedDotDisplay switches this between the small and large radius, and updateBadgeBounds
     * uses it to place the badge.
     */
    private int badgeRadius = smallDotRadius;
    private int badgeColor = Color.parseColor("#ff5252");
    private TextPaint badgeTextPaint;
    private String badgeText;
    private int badgeTextWidth;
    private int badgeCenterX;
    private int badgeCenterY;
    private Path highlightPath = new Path();
    private boolean highlightVisible = false;

    public ReadPointNavigationView(@NonNull Context context) {
        super(context);
        initPaints();
    }

    public ReadPointNavigationView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        badgePaint = new Paint();
        badgePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        badgePaint.setColor(badgeColor);
        badgePaint.setStyle(Paint.Style.FILL);
        // 分隔线
        dividerPaint = new Paint();
        dividerPaint.setColor(Color.parseColor("#EEEEEE"));
        dividerPaint.setStrokeWidth(Util.dipToPixel(getContext(), 1));

        badgeTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        badgeTextPaint.setColor(Color.WHITE);
        badgeTextPaint.setTextSize(Util.sp2px(APP.getAppContext(), 12.0F));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing the menu first keeps the divider, badge and mask above it.
        super.dispatchDraw(canvas);
        // 分隔线
        canvas.drawLine(0, 0, getWidth(), 0, dividerPaint);

        if (badgeVisible) {
            updateBadgeBounds();
            canvas.drawCircle(badgeCenterX, badgeCenterY, badgeRadius, badgePaint);
            if (!TextUtils.isEmpty(badgeText)) {
                // The text width stored by setRedDotDisplay centres the text horizontally, and the
                // baseline sits 4 dp below the circle centre.
                canvas.drawText(badgeText, badgeCenterX - badgeTextWidth / 2,
                        badgeCenterY + textBaselineOffset, badgeTextPaint);
            }
        }

        if (highlightVisible) {
            // The mask goes into an offscreen layer so that the CLEAR path cuts a see-through hole
            // only in the mask, leaving the tab visible through it.
            int saveCount = canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), 0xFF,
                    Canvas.MATRIX_SAVE_FLAG |
                            Canvas.CLIP_SAVE_FLAG |
                            Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                            Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                            Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            canvas.drawColor(Color.parseColor("#99000000"));
            badgePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPath(highlightPath, badgePaint);
            // the badge draws in plain colour again on the next frame
            badgePaint.setXfermode(null);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * 关闭底部导航菜单的位移模式。
     */
    @SuppressLint("RestrictedApi")
    public void disableShiftingMode() {
        // Assumes child 0 is the menu view.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) getChildAt(0);
        // Labels are always shown, and shifting is turned off for each item.
        menuView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        for (int i = 0; i < menuView.getChildCount(); i++) {
            BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
            item.setShifting(false);
            // set once again checked value, so view will be updated
            item.setChecked(item.getItemData().isChecked());
        }
    }

    /**
     * 高亮指定的Tab
     *
     * @param tabView Tab视图
     */
    public void highlightView(View tabView) {
        // The hole is a circle at the tab's horizontal centre and this view's vertical centre,
        // with a radius of 2/7 of the tab width; the path is reset first, so only one tab is
        // highlighted at a time.
        highlightVisible = true;
        highlightPath.reset();
        int centerX = tabView.getLeft() + tabView.getWidth() / 2;
        int centerY = getHeight() / 2;
        highlightPath.addCircle(centerX, centerY, tabView.getWidth() * 2 / 7, Path.Direction.CCW);
        invalidate();
    }

    public void clearHighlight() {
        // Only hides the mask; the old path stays until the next highlightView replaces it.
        highlightVisible = false;
        invalidate();
    }

    /**
     * 计算红点圆心位置，位于右上角。
     */
    private void updateBadgeBounds() {
        // The centre is one radius below the top and two radii in from the right edge; a 30 px
        // radius in a 1080 px wide view gives (1020, 30).
        badgeCenterX = getMeasuredWidth() - badgeRadius * 2;
        badgeCenterY = badgeRadius;
    }

    /**
     * count <= 0 ,显示小圆点
     * count > 0 && count < 100 显示具体数值
     * count >= 100 显示99+
     *
     * @param count 未读数
     */
    public void setRedDotDisplay(int count) {
        badgeVisible = true;
        if (count <= 0) {
            badgeText = null;
            badgeRadius = smallDotRadius;
        } else {
            // 最大显示为99+
            badgeText = count > 99 ? "99+" : String.valueOf(count);
            badgeRadius = largeDotRadius;
            // Measured here once so dispatchDraw can centre the text without measuring on every
            // frame; the width is left unchanged for counts of 0 or less, which draw no text.
            badgeTextWidth = (int) badgeTextPaint.measureText(badgeText);
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void hideRedDot() {
        badgeVisible = false;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void selectItem(int index) {
        Menu menu = getMenu();
        // Indexes at or past the menu size are ignored; any exception from getItem or setChecked
        // is caught and printed instead of propagating.
        if (index >= menu.size()) {
            return;
        }
        try {
            menu.getItem(index).setChecked(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
