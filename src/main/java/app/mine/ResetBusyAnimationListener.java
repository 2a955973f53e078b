/*
 * At the end of an animation, resets the open-book view at once and clears the shelf's animating
 * flag 100 ms later through the shelf handler.
 */
package app.mine;

import android.view.animation.Animation;

/**
 * 恢复normal
 */
class ResetBusyAnimationListener implements Animation.AnimationListener {
    final BookShelfFragment shelf;
    ResetBusyAnimationListener(BookShelfFragment shelf) { this.shelf = shelf; }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            shelf.openBookView.reset();
            // The flag stays true for 100 ms after the reset, so code that checks animating still
            // sees the shelf as busy during that window.
            shelf.handler.postDelayed(this::clearBusyFlag, 100);
        }

        private void clearBusyFlag() {
            shelf.animating = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
