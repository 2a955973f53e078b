/*
 * Listens to the bookshelf's book animation: it logs when the animation starts and, when it ends,
 * has the owning BookShelfFragment clear its book animation cache; repeats do nothing.
 */
package app.mine;

import android.view.animation.Animation;

import com.torbedor.iReader.tools.LOG;

class BookAnimListener implements Animation.AnimationListener {
    final BookShelfFragment fragment;

    BookAnimListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        LOG.I("bookAnim", "onAnimationStart");
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.fragment.clearBookAnimCache();
    }
}
