/*
 * When an animation ends, posts work to the folder name edit field that makes the folder name view
 * visible and then hides the soft keyboard for that field.
 */
package app.mine;

import android.view.View;
import android.view.animation.Animation;

import com.torbedor.iReader.tools.UiUtil;

class KeyboardHideListener implements Animation.AnimationListener {
    final BookShelfFragment fragment;

    KeyboardHideListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        // Posting runs the step on a later pass of the field's message queue instead of inside the
        // animation callback.
        this.fragment.folderNameEdit.post(() -> this.hideKeyboard());
    }

    private void hideKeyboard() {
        this.fragment.folderNameView.setVisibility(View.VISIBLE);
        UiUtil.hideVirtualKeyboard(this.fragment.getActivity(), this.fragment.folderNameEdit);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
