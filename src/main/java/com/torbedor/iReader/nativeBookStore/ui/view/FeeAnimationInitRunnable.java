/*
 * Lazily builds the show and hide animations of a FeeShowAnimView and plays a show that was
 * requested before they existed. Each animation is built only while its field is still null, so
 * running this again creates nothing new.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

class FeeAnimationInitRunnable implements Runnable {
    final FeeShowAnimView view;

    FeeAnimationInitRunnable(FeeShowAnimView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if(this.view.showAnimation == null) {
            // Passing true makes both parts share the set's interpolator, and setDuration gives
            // both 150 ms.
            this.view.showAnimation = new AnimationSet(true);
            this.view.showAnimation.setDuration(150L);
            // Scales from 0.9 to 1.0 around the centre; the size is read when this runs, so a 300
            // by 200 view pivots at 150,100, while an unmeasured view pivots at 0,0.
            ScaleAnimation scale = new ScaleAnimation(0.9F, 1.0F, 0.9F, 1.0F, this.view.getWidth() / 2, this.view.getHeight() / 2);
            AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
            this.view.showAnimation.addAnimation(scale);
            this.view.showAnimation.addAnimation(alpha);
            // Plays a show that was requested before the animations existed, making the view
            // visible.
            if(this.view.pendingShow) {
                this.view.pendingShow = false;
                this.view.setVisibility(View.VISIBLE);
                this.view.startAnimation(this.view.showAnimation);
            }
        }

        if(this.view.hideAnimation == null) {
            this.view.hideAnimation = new AnimationSet(true);
            this.view.hideAnimation.setDuration(150L);
            // The hide mirrors the show: it shrinks to 0.9 while fading out.
            ScaleAnimation scale = new ScaleAnimation(1.0F, 0.9F, 1.0F, 0.9F, this.view.getWidth() / 2, this.view.getHeight() / 2);
            AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
            this.view.hideAnimation.addAnimation(scale);
            this.view.hideAnimation.addAnimation(alpha);
        }

    }
}
