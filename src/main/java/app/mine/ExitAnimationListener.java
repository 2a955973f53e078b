/*
 * Runs when the book cover animation ends. It drops the shelf's drawing cache and brings in the
 * bottom bar. It then queues message 203 on the shelf handler and clears the animating flag 200 ms
 * later.
 */
package app.mine;

import android.view.animation.Animation;

class ExitAnimationListener implements Animation.AnimationListener {
    final BookShelfFragment shelf;
    ExitAnimationListener(BookShelfFragment shelf) { this.shelf = shelf; }

    @Override
    public void onAnimationStart(Animation animation) {    }

    @Override
    public void onAnimationEnd(Animation animation) {
        shelf.disableDrawingCache();
        shelf.animateBottomBar(true);
        // The delayed clear is posted before message 203 is sent, but it runs after it. So
        // animating is still true while the shelf handles message 203.
        shelf.handler.postDelayed(this::clearBusyFlag, 200);
        // the cover has zoomed to the whole screen: the reader opens now
        shelf.handler.sendEmptyMessage(203);
    }

    private void clearBusyFlag() {
        shelf.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {    }
}
