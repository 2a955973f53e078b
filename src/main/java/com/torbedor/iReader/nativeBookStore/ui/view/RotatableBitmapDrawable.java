package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * Bitmap drawable that rotates its content about its intrinsic centre.
 */
public class RotatableBitmapDrawable extends BitmapDrawable {
    private float rotation;

    public RotatableBitmapDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }

    @Override
    public void draw(Canvas canvas) {
        // Angle is in degrees. The pivot uses integer division, so a width of 101 pivots at 50.
        // The rotation is undone afterwards, so it stays out of what the canvas draws next.
        int count = canvas.save();
        canvas.rotate(this.rotation, this.getIntrinsicWidth() / 2, this.getIntrinsicHeight() / 2);
        super.draw(canvas);
        canvas.restoreToCount(count);
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        // Invalidates so the new angle is drawn on the next frame.
        this.invalidateSelf();
    }
}
