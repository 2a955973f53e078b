/*
 * When an animation ends, clears the shelf's animating flag and resets the open-book view right
 * away, with no delay; the start and repeat callbacks do nothing.
 */
package app.mine;

import android.view.animation.Animation;

class ClearBusyAnimationListener implements Animation.AnimationListener {
    final BookShelfFragment shelf;
    ClearBusyAnimationListener(BookShelfFragment shelf) { this.shelf = shelf; }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            shelf.animating = false;
            shelf.openBookView.reset();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
