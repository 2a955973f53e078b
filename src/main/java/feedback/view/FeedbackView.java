/*
 * Callbacks a feedback screen implements: loading, empty and error states, showing records and
 * replies, refreshing the list, and submitting feedback or a reply. submitReply takes the text and
 * an fb_reid.
 */
package feedback.view;

import com.torbedor.iReader.feedback.model.FeedbackRecordsBean;
import com.torbedor.iReader.feedback.model.FeedbackReplyTypeBean;

import java.util.List;

public interface FeedbackView {

    void showError();

    void hideLoading();

    void showEmpty();

    void showReplies(List<FeedbackReplyTypeBean> replies);

    void showLoading();

    void showRecords(FeedbackRecordsBean response);

    void submitFeedback(String feedback, String despicNum);

    void onSubmitComplete();

    void refreshList();

    void submitReply(String feedback, String fb_reid);

}
