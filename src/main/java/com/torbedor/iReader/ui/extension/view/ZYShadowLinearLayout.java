/*
 * Draws a 4 dp shadow along the top edge, fading from translucent black to clear, over the
 * children. The gradient is built once in the constructor and painted on each pass by
 * dispatchDraw. Once removeShadow clears the flag, nothing sets it back.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** LinearLayout that draws a soft shadow along its top edge until removeShadow is called. */
public class ZYShadowLinearLayout extends LinearLayout {
    private final Paint shadowPaint = new Paint();
    private final int shadowSize;
    private boolean shadowVisible = true;

    public ZYShadowLinearLayout(Context context) {
        this(context, null);
    }

    public ZYShadowLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadowSize = (int) (4 * getResources().getDisplayMetrics().density);
        // The gradient spans y 0 to shadowSize in the view's own coordinates, matching the
        // rectangle drawn in dispatchDraw.
        shadowPaint.setShader(new LinearGradient(0, 0, 0, shadowSize, 0x33000000, 0x00000000, Shader.TileMode.CLAMP));
        setWillNotDraw(false);
    }

    public void removeShadow() {
        shadowVisible = false;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the shadow lies on top of them.
        super.dispatchDraw(canvas);
        if (shadowVisible) {
            canvas.drawRect(0, 0, getWidth(), shadowSize, shadowPaint);
        }
    }
}
