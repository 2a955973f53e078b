package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that draws a soft shadow below a given height (the bottom of a title bar).
 */
public class ZYShadowRelativeLayout extends RelativeLayout {
    private final Paint shadowPaint = new Paint();
    private final int shadowSize;
    private int shadowHeight;

    public ZYShadowRelativeLayout(Context context) {
        this(context, null);
    }

    public ZYShadowRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadowSize = (int) (4 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    /** Top of the shadow, in pixels from the top of this layout. */
    public void setShadowHeight(int height) {
        shadowHeight = height;
        shadowPaint.setShader(new LinearGradient(0, height, 0, height + shadowSize,
                0x33000000, 0x00000000, Shader.TileMode.CLAMP));
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadowHeight > 0) {
            canvas.drawRect(0, shadowHeight, getWidth(), shadowHeight + shadowSize, shadowPaint);
        }
    }
}
