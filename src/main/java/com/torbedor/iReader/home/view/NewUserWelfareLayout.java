/*
 * Draws a star background and a fixed-size dialog card behind its children and places the children
 * relative to that card. onMeasure sets both drawables' bounds from the width it is offered and
 * measures the children; onLayout reads the card bounds set there, so it depends on onMeasure
 * having run first. Every child is centred horizontally, and its vertical position depends on its
 * id.
 */
package com.torbedor.iReader.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.torbedor.read.R;

public class NewUserWelfareLayout extends FrameLayout {
    private Drawable starBackground;
    private Drawable dialogBackground;
    /**
     * The card's size comes from dimension resources, so only its position changes with the layout
     * width.
     */
    private int dialogWidth;
    private int dialogHeight;

    public NewUserWelfareLayout(@NonNull Context context) {
        super(context);
        loadResources(context);
    }

    public NewUserWelfareLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadResources(context);
    }

    public NewUserWelfareLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadResources(context);
    }

    private void loadResources(Context ctx) {
        starBackground = ctx.getResources().getDrawable(R.drawable.new_user_gift_star_bg);
        dialogBackground = ctx.getResources().getDrawable(R.drawable.new_user_gift_dialog_bg);
        dialogWidth = ctx.getResources().getDimensionPixelOffset(R.dimen.new_user_gift_dialog_drawable_width);
        dialogHeight = ctx.getResources().getDimensionPixelOffset(R.dimen.new_user_gift_dialog_drawable_height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 星光背景宽度与布局相同，高度按图片比例计算
        int starContentWidth = MeasureSpec.getSize(widthMeasureSpec);
        // 图片等比例缩放后的高度
        final int starContentHeight = starContentWidth * starBackground.getIntrinsicHeight() / starBackground.getIntrinsicWidth();
        // The width follows the layout and the height keeps the picture's aspect ratio; a width of
        // 1080 with a 360 x 480 picture gives 1080 * 480 / 360 = 1440. The picture's intrinsic
        // width must be non-zero.
        starBackground.setBounds(0, 0, starContentWidth, starContentHeight);

        // 测量Dialog
        // 刚好水平居中
        int dialogLeft = (starContentWidth - dialogWidth) >> 1;
        // 处于竖直方向的2.5分之1
        int dialogTop = (int) (starContentHeight / 2.5F);
        // With width 1080 and a 900 px card, left is (1080 - 900) >> 1 = 90; with a star height of
        // 1440, top is (int) (1440 / 2.5) = 576.
        int dialogRight = dialogLeft + dialogWidth;
        int dialogBottom = dialogTop + dialogHeight;
        dialogBackground.setBounds(dialogLeft, dialogTop, dialogRight, dialogBottom);

        // 内容部分测量大小为对话框背景的 74%
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view.getId() == R.id.new_user_gift_dialog_content) {
                // The content child gets exactly 74% of the card in each direction, e.g. a 900 px
                // wide card gives 666 px.
                view.measure(MeasureSpec.makeMeasureSpec((int) (dialogWidth * 0.74F), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) (dialogHeight * 0.74F), MeasureSpec.EXACTLY));
            } else {
                // Other children are measured like FrameLayout children, with padding and margins
                // subtracted; FrameLayout's layout params extend MarginLayoutParams, so the cast
                // holds for children added through it.
                MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
                int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
                int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height);
                view.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }

        // The spec sizes are taken whatever the mode, so the layout always reports the full size
        // it was offered.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Margins and gravity play no part here; every child is centred horizontally.
            int childLeft = (getMeasuredWidth() - view.getMeasuredWidth()) >> 1;
            int childTop = 0;

            // The title sits 5.2% of the card height below the card top and the content 20% below
            // it, the close button starts at the card's bottom edge, and any other child stays at
            // y 0.
            if (view.getId() == R.id.new_user_gift_dialog_title) {
                childTop = dialogBackground.getBounds().top + (int) (dialogHeight * 0.052F);
            } else if (view.getId() == R.id.new_user_gift_dialog_content) {
                childTop = dialogBackground.getBounds().top + (int) (dialogHeight * 0.20F);
            } else if (view.getId() == R.id.new_user_gift_dialog_close) {
                childTop = dialogBackground.getBounds().bottom;
            }

            view.layout(childLeft, childTop, childLeft + view.getMeasuredWidth(), childTop + view.getMeasuredHeight());
        }
    }

    /**
     * ViewGroup skips onDraw while its will-not-draw flag is set, which is the default until a
     * background is set or setWillNotDraw(false) is called. The star art is drawn first so the
     * card sits on top of it, and both end up beneath the children drawn afterwards in
     * dispatchDraw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        starBackground.draw(canvas);
        dialogBackground.draw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
}
