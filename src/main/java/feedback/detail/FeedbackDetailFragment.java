package feedback.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.feedback.model.FeedbackReplyTypeBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bookstore.adapter.LoadMoreAdapter;
import feedback.ui.FeedbackReplyAdapter;
import feedback.ui.VerticalSpacingDecoration;
import presenter.ApiRequest;

/**
 * Conversation of one feedback record (argument "fb_id"): my messages and the replies, loaded from
 * the server (Feedback.Detail, body.list of {type, content, photoUrl, createTime}).
 */
public class FeedbackDetailFragment extends Fragment implements LoadMoreAdapter.LoadMoreListener {
    private FeedbackReplyAdapter adapter;
    private int feedbackId;

    public FeedbackDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        feedbackId = getArguments() == null ? 0 : getArguments().getInt("fb_id");
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.addItemDecoration(new VerticalSpacingDecoration());
        adapter = new FeedbackReplyAdapter(getActivity());
        adapter.setLoadMoreListener(this);
        list.setAdapter(adapter);
        list.setClickable(true);
        return list;
    }

    @Override
    public void onDestroyView() {
        adapter.refreshData();
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onLoadMore() {
        Map<String, String> params = new HashMap<>();
        params.put("ca", "Feedback.Detail");
        params.put("fb_id", String.valueOf(feedbackId));
        ApiRequest.get("/app/app.php", params, body -> APP.postToMainThread(() -> onLoaded(body)));
    }

    @Override
    public void onRetry() {
        onLoadMore();
    }

    @Override
    public void onFooterClick(View view) {
    }

    private void onLoaded(JSONObject body) {
        if (adapter == null) {
            return;
        }
        if (body == null) {
            adapter.showLoadError();
            return;
        }
        List<FeedbackReplyTypeBean> replies = new ArrayList<>();
        JSONArray array = body.optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                continue;
            }
            FeedbackReplyTypeBean bean = new FeedbackReplyTypeBean();
            bean.type = o.optInt("type");
            bean.content = o.optString("content");
            bean.photoUrl = o.optString("photoUrl");
            bean.createTime = o.optString("createTime");
            replies.add(bean);
        }
        adapter.setReplies(replies);
    }
}
