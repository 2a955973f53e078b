/*
 * Opens the detail screen for a tapped feedback record. It reads the FeedbackItemBean that
 * bindItemView stored as the view's tag, passes its fb_id in a bundle, and adds a
 * FeedbackDetailFragment into the feedback root layout.
 */
package feedback.ui;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.feedback.model.FeedbackItemBean;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.read.R;

import feedback.detail.FeedbackDetailFragment;

class FeedbackItemClickListener implements View.OnClickListener {

    final FeedbackItemAdapter adapter;

    FeedbackItemClickListener(FeedbackItemAdapter feedbackItemAdapter) {
        this.adapter = feedbackItemAdapter;
    }

    @Override
    public void onClick(View v) {
        FeedbackItemBean bean = (FeedbackItemBean) v.getTag();
        Bundle bundle = new Bundle();
        bundle.putInt("fb_id", bean.fb_id);
        FeedbackDetailFragment fragment = new FeedbackDetailFragment();
        BookStoreFragmentManager.getInstance().addFragment(R.id.feedback_root_layout, fragment, bundle);
    }
}
