/*
 * Builds its layout in code: a list whose adapter asks for data through this fragment's load-more
 * callbacks, above a row holding a reply input and a send button. Loading goes onLoadMore, then an
 * ApiRequest with action Feedback.Detail and the record id, then onLoaded on the main thread,
 * parseReplies, and adapter.setReplies. Sending hands the trimmed text to the host activity, which
 * must implement FeedbackView; the host later passes the updated rows to showReplies. The adapter
 * field doubles as the marker of a live view: it is null before onCreateView and after
 * onDestroyView.
 */
package feedback.detail;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.feedback.model.FeedbackReplyTypeBean;
import com.torbedor.read.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bookstore.adapter.LoadMoreAdapter;
import feedback.ui.FeedbackReplyAdapter;
import feedback.ui.VerticalSpacingDecoration;
import feedback.view.FeedbackView;
import presenter.ApiRequest;

/**
 * Conversation of one feedback record (argument "fb_id"): my messages and the replies, loaded from
 * the server (Feedback.Detail, body.list of {type, content, photoUrl, createTime}), with a reply
 * line below that sends through the host's FeedbackView.submitReply.
 */
public class FeedbackDetailFragment extends Fragment implements LoadMoreAdapter.LoadMoreListener {
    /**
     * Null before the view is built and after onDestroyView; onLoaded and showReplies check it so
     * results that arrive after the view is gone are dropped.
     */
    private FeedbackReplyAdapter adapter;
    /**
     * Stays 0 when the fragment has no arguments; it is sent as the fb_id of every request and
     * reply.
     */
    private int feedbackId;
    private EditText replyInput;

    public FeedbackDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        feedbackId = getArguments() == null ? 0 : getArguments().getInt("fb_id");
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.addItemDecoration(new VerticalSpacingDecoration());
        adapter = new FeedbackReplyAdapter(getActivity());
        adapter.setLoadMoreListener(this);
        list.setAdapter(adapter);
        list.setClickable(true);
        // Height 0 with weight 1 lets the list take all the height the reply row leaves over.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(context);
        replyInput = new EditText(context);
        replyInput.setHint(R.string.feedback_reply_hint);
        // Width 0 with weight 1 lets the input fill the row width the send button does not use.
        bar.addView(replyInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText(R.string.feedback_reply_send);
        send.setOnClickListener(v -> onSendClick());
        bar.addView(send);
        root.addView(bar);
        // A clickable root consumes taps, so they are not passed on to views behind the fragment.
        root.setClickable(true);
        return root;
    }

    /**
     * The host activity is cast to FeedbackView, and the record id is sent as a string.
     */
    private void onSendClick() {
        // Trimming makes a reply of only spaces count as empty, so it shows the toast and sends
        // nothing.
        String text = replyInput.getText().toString().trim();
        if (text.isEmpty()) {
            APP.showToast(R.string.feedback_input_empty);
            return;
        }
        ((FeedbackView) getActivity()).submitReply(text, String.valueOf(feedbackId));
    }

    /** The conversation after my reply was sent: the reply line is cleared. */
    public void showReplies(List<FeedbackReplyTypeBean> replies) {
        // replyInput is set in the same onCreateView as the adapter, so a non-null adapter means
        // the input exists too.
        if (adapter != null) {
            replyInput.setText("");
            adapter.setReplies(replies);
        }
    }

    @Override
    public void onDestroyView() {
        adapter.refreshData();
        // Clearing the field makes late load results and replies stop at the adapter null checks.
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onLoadMore() {
        Map<String, String> params = new HashMap<>();
        params.put("ca", "Feedback.Detail");
        params.put("fb_id", String.valueOf(feedbackId));
        // onLoaded touches the adapter, so the response is moved onto the main thread before it is
        // handled.
        ApiRequest.get("/app/app.php", params, body -> APP.postToMainThread(() -> onLoaded(body)));
    }

    @Override
    public void onRetry() {
        // A retry sends the same request again with the same parameters.
        onLoadMore();
    }

    @Override
    public void onFooterClick(View view) {
    }

    private void onLoaded(JSONObject body) {
        if (adapter == null) {
            return;
        }
        // A null body counts as a failed load, and the adapter shows its error state instead of
        // rows.
        if (body == null) {
            adapter.showLoadError();
            return;
        }
        adapter.setReplies(parseReplies(body));
    }

    /** The rows of a conversation reply's body.list. */
    public static List<FeedbackReplyTypeBean> parseReplies(JSONObject body) {
        List<FeedbackReplyTypeBean> replies = new ArrayList<>();
        // A body without "list" gives an empty result rather than an error.
        JSONArray array = body.optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the result can be shorter than the
            // array.
            if (o == null) {
                continue;
            }
            FeedbackReplyTypeBean bean = new FeedbackReplyTypeBean();
            // Missing keys give 0 or "": {"type":1,"content":"hi"} becomes type 1, content "hi",
            // and photoUrl and createTime "".
            bean.type = o.optInt("type");
            bean.content = o.optString("content");
            bean.photoUrl = o.optString("photoUrl");
            bean.createTime = o.optString("createTime");
            replies.add(bean);
        }
        return replies;
    }
}
