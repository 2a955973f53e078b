/*
 * Page transformer that shrinks ViewPager pages as they move away from the centre position.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {
    // Scale of a page one full position away from the centre.
    private float scale = 0.88F;

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public void transformPage(View page, float position) {
        // Scale falls linearly with distance; with scale 0.88, position 0.5 gives 0.88 + 0.12 ×
        // 0.5 = 0.94.
        float pageScale = this.scale + (1.0F - this.scale) * (1.0F - Math.abs(position));
        if(position < 0.0F && position >= -1.0F) {
            page.setScaleX(pageScale);
            page.setScaleY(pageScale);
        } else if(position == 0.0F) {
            page.setScaleX(1.0F);
            page.setScaleY(1.0F);
        } else if(position <= 1.0F) {
            page.setScaleX(pageScale);
            page.setScaleY(pageScale);
        }
    }
}
