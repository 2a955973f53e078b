/*
 * Shows a load failure in one of two ways. State 1 fills the full error view with a tappable retry
 * message; any other state sets the adapter's loading status to 2 and shows a network-error toast.
 */
package app.comment;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

class ShowErrorRunnable implements Runnable {

    final int state;
    final CommentListFragment fragment;

    ShowErrorRunnable(CommentListFragment commentlistfragment, int state) {
        fragment = commentlistfragment;
        this.state = state;
    }

    @Override
    public void run() {
        if (fragment.isViewDestroyed()) {
            return;
        }
        if (state == 1) {
            fragment.errorContainer.setVisibility(View.VISIBLE);
            // Taps are taken by the text rather than the container.
            fragment.errorContainer.setOnClickListener(null);
            String string = APP.getString(R.string.cartoon_chapter_load_error);
            SpannableStringBuilder spannablestringbuilder = new SpannableStringBuilder(string);
            // Text after the first full-width comma is colored as the tappable part; with no such
            // comma indexOf gives -1, so i is 0 and the whole string is colored.
            int i = string.indexOf("\uFF0C") + 1;
            spannablestringbuilder.setSpan(new ForegroundColorSpan(fragment.getResources().getColor(R.color.md_text_color)), i, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            fragment.errorText.setText(spannablestringbuilder);
            fragment.errorText.setOnClickListener(fragment.retryClickListener);
            fragment.errorImage.setVisibility(View.VISIBLE);
        } else {
            fragment.adapter.setLoadingStatus(2);
            APP.showToast(R.string.net_error_toast);
        }
    }
}
