/*
 * Draws a step-by-step new-user guide over the home bottom tab bar: a translucent dark mask with a
 * hole cut around the current target, a tip box, and an arrow under the box pointing at the
 * target. setRelateView must be called before the first layout, because onLayout reads the tab
 * container and tabs it captures; onLayout then places the hole, box and arrow for the current
 * step. Tapping the tip box calls nextStep through NewUserGuideClickListener, which goes from
 * CONTENT to FOUND to MY and hides the view after MY. dispatchDraw paints the mask, then the
 * arrow, then the children.
 */
package com.torbedor.iReader.home.guide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import layout.LayoutInflaterHelper;

public class NewUserGuide extends ViewGroup {
    /** 新手引导提示框内容视图 */
    private View guideContent;
    /** 底部tab视图 */
    private ViewGroup contentLayout;
    private View contentTab;
    private View foundTab;
    private View myTab;
    private View anchorView;
    /** 新手引导提示框跳转箭头 */
    private Drawable arrowDrawable;
    private TextView guideText;
    private View knowButton;
    /** 高亮区域绘制路径 */
    private Path highlightPath = new Path();

    private GuideStep currentStep = GuideStep.CONTENT;
    /**
     * Only used to erase the hole out of the mask; dispatchDraw sets its transfer mode to CLEAR
     * and leaves it that way.
     */
    private Paint maskPaint;

    enum GuideStep {
        CONTENT, FOUND, MY
    }

    public NewUserGuide(Context context) {
        super(context);
        init();
    }

    public NewUserGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Being clickable makes the full-screen guide consume touches instead of letting them
        // reach the views beneath it.
        setClickable(true);
        Resources resources = getResources();
        arrowDrawable = resources.getDrawable(R.drawable.home_tab_guide_arrow);
        guideContent = LayoutInflaterHelper.getInflater().inflate(R.layout.home_tab_guide_content, this, false);
        addView(guideContent);
        maskPaint = new Paint();
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setAntiAlias(true);
        guideText = (TextView) guideContent.findViewById(R.id.tv_guide);
        guideText.setText(APP.getString(R.string.home_tip_bottom));
        knowButton = guideContent.findViewById(R.id.tv_guide_know);
        // The tip box is measured once here, with the display width as an AT_MOST bound in both
        // directions; onMeasure never re-measures children, so the layout routines keep using this
        // size.
        guideContent.measure(MeasureSpec.makeMeasureSpec(DeviceInfor.DisplayWidth(), MeasureSpec.AT_MOST),
                             MeasureSpec.makeMeasureSpec(DeviceInfor.DisplayWidth(), MeasureSpec.AT_MOST));
        guideContent.setOnClickListener(new NewUserGuideClickListener(this));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 如果TabLayout未进行Layout，暂不进行高亮区域、提示框的Layout。
        if (contentLayout.getWidth() == 0){
            // contentLayout comes from setRelateView, so that call must come first;
            // requestRelayout can trigger another pass once the tab bar has a width.
            return;
        }
        switch (currentStep) {
            case CONTENT:
                layoutForContent();
                break;
            case FOUND:
                layoutForFound();
                break;
            case MY:
                layoutForMy();
                break;
            default:
                break;
        }
    }

    /**
     * The circle's x is the tab's centre, its y is the centre of anchorView, and its radius is 2/7
     * of the tab width, so a 140 px tab gives a 40 px radius; the path is only added to here and
     * is cleared in nextStep.
     */
    private void addHighlight(View anchor) {
        int centerX = anchor.getLeft() + anchor.getWidth() / 2;
        int centerY = anchorView.getTop() + anchorView.getHeight() / 2;
        highlightPath.addCircle(centerX, centerY, anchor.getWidth() * 2 / 7, Path.Direction.CCW);
    }

    private void layoutForContent() {
        highlightPath.addRect(anchorView.getLeft(), anchorView.getTop(), anchorView.getRight(), anchorView.getBottom(),
                              Path.Direction.CCW);
        // The box is centred horizontally with its bottom 34 dp above anchorView; with anchor top
        // 1800 px, 34 dp = 102 px at 3x density and a box height of 200 px, top is 1498 and bottom
        // is 1700, where the arrow starts.
        int left = (getWidth() - guideContent.getMeasuredWidth()) / 2;
        int top = anchorView.getTop() - Util.dipToPixel(getContext(), 34) - guideContent.getMeasuredHeight();
        int bottom = top + guideContent.getMeasuredHeight();
        guideContent.layout(left, top, left + guideContent.getMeasuredWidth(), bottom);
        positionArrow(anchorView, bottom);
    }

    private void layoutForFound() {
        addHighlight(foundTab);
        // The later steps right-align the box, with a 22 dp margin here and 16 dp for MY, and
        // leave a 40 dp gap above anchorView.
        int left = getWidth() - guideContent.getMeasuredWidth() - Util.dipToPixel(getContext(), 22);
        int top = anchorView.getTop() - Util.dipToPixel(getContext(), 40) - guideContent.getMeasuredHeight();
        int bottom = top + guideContent.getMeasuredHeight();
        guideContent.layout(left, top, left + guideContent.getMeasuredWidth(), bottom);
        positionArrow(foundTab, bottom);
    }

    private void layoutForMy() {
        addHighlight(myTab);
        int left = getWidth() - guideContent.getMeasuredWidth() - Util.dipToPixel(getContext(), 16);
        int top = anchorView.getTop() - Util.dipToPixel(getContext(), 40) - guideContent.getMeasuredHeight();
        int bottom = top + guideContent.getMeasuredHeight();
        guideContent.layout(left, top, left + guideContent.getMeasuredWidth(), bottom);
        positionArrow(myTab, bottom);
    }

    /**
     * Centres the arrow on the anchor and puts its top edge at the y passed in, which callers set
     * to the tip box's bottom, so the arrow hangs below the box toward the tab.
     */
    private void positionArrow(View anchor, int top) {
        int centerX = anchor.getLeft() + anchor.getWidth() / 2;
        int left = centerX - arrowDrawable.getIntrinsicWidth() / 2;
        arrowDrawable = getResources().getDrawable(R.drawable.home_tab_guide_arrow);
        arrowDrawable.setBounds(left, top,
                left + arrowDrawable.getIntrinsicWidth(),
                top + arrowDrawable.getIntrinsicHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 遮罩绘制
        int saveCount = canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), 0xFF,
                                              Canvas.MATRIX_SAVE_FLAG |
                                                      Canvas.CLIP_SAVE_FLAG |
                                                      Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                                                      Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                                                      Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // The mask is drawn in an offscreen layer so that the CLEAR path erases only the mask,
        // leaving a see-through hole onto the tabs; restoring the layer composites the holed mask.
        canvas.drawColor(Color.parseColor("#99000000"));
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPath(highlightPath, maskPaint);
        canvas.restoreToCount(saveCount);
        // The arrow and then the children are drawn after the layer, so the mask never darkens
        // them.
        arrowDrawable.draw(canvas);
        super.dispatchDraw(canvas);
    }

    /**
     * Expects a container whose child 0 holds the tabs and whose parent becomes anchorView; the
     * tabs are that holder's children 1, 2 and 3, so the hierarchy must have this shape.
     */
    public void setRelateView(ViewGroup anchorView) {
        this.contentLayout = (ViewGroup) anchorView.getChildAt(0);
        this.anchorView = (View) anchorView.getParent();
        contentTab = contentLayout.getChildAt(1);
        foundTab = contentLayout.getChildAt(2);
        myTab = contentLayout.getChildAt(3);
    }

    public void requestRelayout() {
        requestLayout();
    }

    /**
     * Clears the hole, swaps the tip text, lays out for the next step and redraws; from MY it
     * hides the guide instead, and the step stays MY.
     */
    final void nextStep() {
        highlightPath.reset();
        switch (currentStep) {
            case CONTENT:
                guideText.setText(APP.getString(R.string.home_tip_found));
                currentStep = GuideStep.FOUND;
                layoutForFound();
                break;
            case FOUND:
                guideText.setText(APP.getString(R.string.home_tip_my));
                currentStep = GuideStep.MY;
                layoutForMy();
                break;
            case MY:
                setVisibility(GONE);
                break;
            default:
                break;
        }
        invalidate();
    }
}
