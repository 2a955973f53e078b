package app.comment;

/** Base of pages that need nothing more than BaseFragment gives (the same role under a second name). */
public abstract class BaseFragment2 extends BaseFragment {

    /** true once the page's view is gone or the page is being removed: posted work then does nothing. */
    public boolean isFinished() {
        return isViewDestroyed() || isRemoving();
    }
}
