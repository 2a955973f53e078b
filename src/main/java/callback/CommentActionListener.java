/*
 * Runs the comment and reply requests of one topic and turns their JSON bodies into comment rows
 * for a CommentCallback. Comment pages are loaded one at a time through loadComments. The page,
 * hasMore, loadedComments and loading fields carry state between the requests and their responses;
 * resetPage rewinds the paging. New comments and replies go through a bottom input bar added to
 * the current screen. The send button passes the text to publishComment or publishReply. Every
 * response reads the callback once, and release makes later responses do nothing.
 */
package callback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.iReader.nativeBookStore.model.CommentMoreReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTypeBean;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.read.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import presenter.ApiRequest;

/**
 * Comment actions of one topic (a book, or a channel/subject/chat story with a channel): pages of
 * comments by sort type (1 time, 2 hot, 3 editor only), reply pages, the input window for a new
 * comment or reply, delete and agree. Results go to the CommentCallback on the request's thread.
 */
public class CommentActionListener {
    /**
     * Comments asked for per page, sent as the size parameter.
     */
    private static final int PAGE_SIZE = 20;
    /** Replies shown under a comment before its "more replies" row. */
    private static final int REPLY_PAGE_SIZE = 5;
    /** Id of the input window; the comment screen closes it on back. */
    private static final int INPUT_WINDOW_ID = 900000014;

    /**
     * Set to null by release; each response copies it to a local first, so it cannot turn null
     * between the check and the call.
     */
    private CommentCallback callback;
    private final String topicId;
    private String channel;
    private String editorUser;
    /**
     * 1 is sort by time.
     */
    private int sortType = 1;
    /** Last page loaded; 0 before the first. */
    private int page;
    private boolean hasMore = true;
    /**
     * Comments counted across loaded pages and published comments. Zero tells publishComment the
     * list has no "all" header yet.
     */
    private int loadedComments;
    /**
     * Volatile because it is set on the calling thread and cleared in the response. It keeps the
     * comment-page requests to one at a time.
     */
    private volatile boolean loading;

    public CommentActionListener(CommentCallback callback, String topicId) {
        this.callback = callback;
        this.topicId = topicId;
    }

    public void setEditorUser(String editorUser) {
        this.editorUser = editorUser;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public int getSortType() {
        return sortType;
    }

    /** The next load starts again from the first page. */
    public void resetPage() {
        // Also zeroes loadedComments, so a comment published after a reset comes with its own
        // header.
        page = 0;
        hasMore = true;
        loadedComments = 0;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Drops the callback; results still arriving are ignored. */
    public void release() {
        callback = null;
    }

    /** Book comments; reset starts again from the first page. */
    public void loadBookComments(boolean reset) {
        if (reset) {
            resetPage();
        }
        loadComments();
    }

    /** Loads the page after the last one loaded. */
    public void loadComments() {
        CommentCallback cb = callback;
        // A second call while a page is on its way, or after release, does nothing.
        if (loading || cb == null) {
            return;
        }
        loading = true;
        // Captured by the response lambda so the handler knows which page it answers; page itself
        // only moves once the page arrives.
        final int nextPage = page + 1;
        cb.onLoadStart();
        Map<String, String> params = topicParams();
        params.put("sort", String.valueOf(sortType));
        // The editor filter is sent only with sort 3 and a non-empty editor name.
        if (sortType == 3 && !TextUtils.isEmpty(editorUser)) {
            params.put("editor_user", editorUser);
        }
        params.put("page", String.valueOf(nextPage));
        params.put("size", String.valueOf(PAGE_SIZE));
        // The body arrives as null on failure; onCommentPage handles both cases.
        ApiRequest.get("/comment/list", params, body -> onCommentPage(nextPage, body));
    }

    private void onCommentPage(int nextPage, JSONObject body) {
        // Cleared first, even when the callback is gone, so a later load can start.
        loading = false;
        CommentCallback cb = callback;
        if (cb == null) {
            return;
        }
        if (body == null) {
            // Code 1 means the first page failed and code 2 a later page.
            cb.onCommentListFailed(nextPage == 1 ? 1 : 2);
            return;
        }
        List<CommentTypeBean> rows = new ArrayList<>();
        JSONArray list = body.optJSONArray("list");
        // Only the first page gets headers: hot header (3) and hot comments when there are any,
        // then the all header (4) if any row exists so far or the list is not empty. With no hot
        // and an empty list, no rows are sent.
        if (nextPage == 1) {
            JSONArray hot = body.optJSONArray("hot");
            if (hot != null && hot.length() > 0) {
                rows.add(header(3));
                loadedComments += addComments(rows, hot);
            }
            if (!rows.isEmpty() || (list != null && list.length() > 0)) {
                rows.add(header(4));
            }
        }
        loadedComments += addComments(rows, list);
        page = nextPage;
        // A missing page_count defaults to the current page, which makes hasMore false. Example:
        // page 2 of 5 gives true, page 5 of 5 gives false.
        hasMore = page < body.optInt("page_count", page);
        // The second argument is true for every page after the first, which are appended.
        cb.onCommentListLoaded(hasMore, nextPage > 1, rows);
        cb.onComplete();
    }

    /** Loads when the list is scrolled to its last rows and more pages exist. */
    public void onListScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible 10, 9 visible, 20 in total gives 19 >= 19, so it loads. page > 0
        // keeps scrolling from starting the very first load.
        if (!loading && hasMore && page > 0 && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
            loadComments();
        }
    }

    /** Loads a page of a comment's replies; they go in after the row at index. */
    public void loadReplies(final String commentId, final int replyPage, final int pageSize, final int index) {
        // Has no loading guard of its own; the "more" row's isLoadingMore flag keeps a second tap
        // from sending again.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("comment_id", commentId);
        params.put("page", String.valueOf(replyPage));
        params.put("size", String.valueOf(pageSize));
        ApiRequest.get("/comment/replies", params, body -> {
            CommentCallback cb = callback;
            if (cb == null) {
                return;
            }
            if (body == null) {
                // On failure only onLoadMoreDone is called with the index; no rows are added.
                cb.onLoadMoreDone(index);
                return;
            }
            List<CommentTypeBean> rows = new ArrayList<>();
            JSONArray list = body.optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                rows.add(CommentTypeBean.create(parseReply(list.optJSONObject(i), commentId)));
            }
            CommentMoreReplyBean more = new CommentMoreReplyBean();
            more.isLoadingMore = false;
            more.page = replyPage + 1;
            more.pageSize = pageSize;
            // The server's page_count wins. Without it, fewer rows than pageSize makes this page
            // the last and a full page gives -1. Example: pageSize 5, 3 rows on page 2 gives 2.
            more.pageCount = body.optInt("page_count", rows.size() < pageSize ? replyPage : -1);
            more.parentId = commentId;
            cb.onMoreRepliesLoaded(index, more, rows);
        });
    }

    /** Loads one comment; it goes to onCommentLoaded, a failure to onLoadError(1). */
    public void loadComment(String commentId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", commentId);
        ApiRequest.get("/comment/get", params, body -> {
            CommentCallback cb = callback;
            // A body without a "comment" object counts as a failure, the same as no body.
            JSONObject json = body == null ? null : body.optJSONObject("comment");
            if (cb != null && json != null) {
                cb.onCommentLoaded(parseComment(json));
            } else if (cb != null) {
                cb.onLoadError(1);
            }
        });
    }

    /** Opens the input window for a new comment on the topic. */
    public void addComment() {
        showInputWindow(null, this::publishComment);
    }

    /**
     * Opens the input window for a reply to replyId (a reply, or the comment itself) under the
     * comment parentCommentId; the published reply goes under the comment row at position.
     */
    public void showReplyDialog(String title, final String parentCommentId, final String replyId,
                                final CommentReplyBean reply, final int position) {
        // The ids, the replied bean and the row position are captured until the text is sent.
        showInputWindow(title, content -> publishReply(content, parentCommentId, replyId, reply, position));
    }

    private void publishComment(String content) {
        Map<String, String> params = topicParams();
        params.put("content", content);
        ApiRequest.get("/comment/add", params, body -> {
            CommentCallback cb = callback;
            JSONObject json = body == null ? null : body.optJSONObject("comment");
            if (cb == null) {
                return;
            }
            if (json == null) {
                // The toast is shown before onPublishFailed. Code 1 means no body and code 2 a
                // body without a comment.
                APP.showToast(R.string.net_error_toast);
                cb.onPublishFailed(body == null ? 1 : 2);
                return;
            }
            CommentBean comment = parseComment(json);
            // Post-increment: true only when no comment was counted, and the count is raised
            // either way.
            if (loadedComments++ == 0) {
                // The list has no "all" header yet: the first comment comes as a new page.
                List<CommentTypeBean> rows = new ArrayList<>();
                rows.add(header(4));
                rows.add(CommentTypeBean.create(comment));
                // Sent as a first page, with append false, so the header and the comment form the
                // start of the list.
                cb.onCommentListLoaded(hasMore, false, rows);
            } else {
                cb.onCommentPublished(comment);
            }
        });
    }

    private void publishReply(String content, String parentCommentId, String replyId,
                              CommentReplyBean replied, int position) {
        Map<String, String> params = topicParams();
        params.put("content", content);
        params.put("parent_comment_id", parentCommentId);
        // A null reply id means the reply is to the comment itself.
        params.put("reply_id", replyId == null ? parentCommentId : replyId);
        ApiRequest.get("/comment/add", params, body -> {
            CommentCallback cb = callback;
            JSONObject json = body == null ? null : body.optJSONObject("reply");
            if (cb == null) {
                return;
            }
            if (json == null) {
                APP.showToast(R.string.net_error_toast);
                cb.onPublishFailed(body == null ? 1 : 2);
                return;
            }
            CommentReplyBean reply = parseReply(json, parentCommentId);
            // When the server leaves parent_id out, it is set to what was replied to: the reply,
            // or the comment when replyId is null.
            if (reply.parentId == null) {
                reply.parentId = replyId == null ? parentCommentId : replyId;
            }
            // Falls back to the replied reply's nickname, if a reply bean was given.
            if (reply.repliedNickName == null && replied != null) {
                reply.repliedNickName = replied.nickName;
            }
            cb.onReplyPublished(reply, position);
        });
    }

    public void deleteComment(String commentId, int position) {
        delete(commentId, "comment", position);
    }

    public void deleteReply(String replyId, int position) {
        delete(replyId, "reply", position);
    }

    private void delete(final String id, String type, final int position) {
        // Shown before the request. When the callback has been released, the response hides it
        // here.
        APP.showProgressDialog(APP.getString(R.string.dealing_tip));
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", id);
        params.put("type", type);
        ApiRequest.get("/comment/delete", params, body -> {
            CommentCallback cb = callback;
            if (cb == null) {
                APP.hideProgressDialog();
            } else if (body != null) {
                // Any body counts as success; no field of it is checked.
                cb.onDeleteSuccess(id, position);
            } else {
                cb.onDeleteFailure(id, position);
            }
        });
    }

    /** Sends an agree; the row already shows it. */
    public void agree(String commentId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("comment_id", commentId);
        // The reply to the request is not read.
        ApiRequest.get("/comment/agree", params, body -> {
        });
    }

    private Map<String, String> topicParams() {
        // topic_id is always sent; channel only when set and not empty. LinkedHashMap keeps the
        // insertion order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("topic_id", topicId);
        if (!TextUtils.isEmpty(channel)) {
            params.put("channel", channel);
        }
        return params;
    }

    /**
     * A header row only has mType set: 3 is hot and 4 is all, the values CommentAdapter checks.
     */
    private static CommentTypeBean header(int type) {
        CommentTypeBean bean = new CommentTypeBean();
        bean.mType = type;
        return bean;
    }

    /** Adds each comment, its first replies and, when it has more, its "more replies" row. */
    private static int addComments(List<CommentTypeBean> rows, JSONArray comments) {
        int count = 0;
        for (int i = 0; comments != null && i < comments.length(); i++) {
            JSONObject json = comments.optJSONObject(i);
            if (json == null) {
                continue;
            }
            CommentBean comment = parseComment(json);
            rows.add(CommentTypeBean.create(comment));
            count++;
            JSONArray replies = json.optJSONArray("replies");
            int shown = 0;
            for (int j = 0; replies != null && j < replies.length() && shown < REPLY_PAGE_SIZE; j++) {
                rows.add(CommentTypeBean.create(parseReply(replies.optJSONObject(j), comment.mId)));
                shown++;
            }
            // The first page of replies is already shown, so the "more" row starts at page 2.
            // reply_count 12 gives pageCount (12+4)/5 = 3.
            if (comment.mReplyAll > shown) {
                CommentMoreReplyBean more = new CommentMoreReplyBean();
                more.page = 2;
                more.pageSize = REPLY_PAGE_SIZE;
                more.pageCount = (comment.mReplyAll + REPLY_PAGE_SIZE - 1) / REPLY_PAGE_SIZE;
                more.parentId = comment.mId;
                rows.add(CommentTypeBean.create(more));
            }
        }
        return count;
    }

    private static CommentBean parseComment(JSONObject json) {
        CommentBean bean = new CommentBean();
        bean.mId = json.optString("id");
        // Fields read with a null default stay null when absent; the others fall back to
        // optString's default.
        bean.mUserName = json.optString("user_name", null);
        bean.mUserNick = json.optString("nick_name");
        bean.mUserAvatar = json.optString("avatar", null);
        bean.mContent = json.optString("content");
        bean.mStatus = json.optString("status", null);
        bean.mTime = json.optString("time", null);
        bean.mVote = (float) json.optDouble("vote", 0);
        bean.mAgree = json.optInt("agree_count");
        bean.mReplyAll = json.optInt("reply_count");
        // Absent can_agree counts as agreeable.
        bean.mIsCanAgree = json.optBoolean("can_agree", true);
        bean.mIsVip = json.optBoolean("is_vip");
        return bean;
    }

    private static CommentReplyBean parseReply(JSONObject json, String commentId) {
        CommentReplyBean bean = new CommentReplyBean();
        if (json == null) {
            // A null entry becomes an empty object, so every field takes its default.
            json = new JSONObject();
        }
        bean.id = json.optString("id");
        // Falls back to the comment the reply was loaded or published under.
        bean.parentCommentId = json.optString("parent_comment_id", commentId);
        bean.parentId = json.optString("parent_id", null);
        bean.userName = json.optString("user_name", null);
        bean.nickName = json.optString("nick_name");
        bean.repliedNickName = json.optString("replied_nick_name", null);
        bean.userAvatar = json.optString("avatar", null);
        bean.content = json.optString("content");
        bean.status = json.optString("status", null);
        bean.time = json.optString("time", null);
        return bean;
    }

    private interface Sender {
        void send(String content);
    }

    /** A bar with a text field and a send button at the bottom of the current screen. */
    private void showInputWindow(String hint, final Sender sender) {
        // With no current activity, or a decor that is not a ViewGroup, no bar opens and nothing
        // is sent.
        Activity activity = APP.getCurrActivity();
        if (activity == null || !(activity.getWindow().getDecorView() instanceof ViewGroup)) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // An earlier bar is removed first, so at most one input bar is on screen.
        View old = decor.findViewById(INPUT_WINDOW_ID);
        if (old != null) {
            decor.removeView(old);
        }
        final LinearLayout window = new LinearLayout(activity);
        window.setId(INPUT_WINDOW_ID);
        window.setOrientation(LinearLayout.HORIZONTAL);
        window.setBackgroundColor(Color.WHITE);
        window.setGravity(Gravity.CENTER_VERTICAL);
        final EditText editText = new EditText(activity);
        editText.setHint(hint);
        // Width 0 with weight 1 lets the field take all the width the button leaves.
        window.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(activity);
        send.setText(android.R.string.ok);
        send.setOnClickListener(v -> {
            String content = editText.getText().toString().trim();
            // Blank or all-space text is ignored and the bar stays open.
            if (content.isEmpty()) {
                return;
            }
            UiUtil.hideVirtualKeyboard(v.getContext(), editText);
            // The bar is taken down before sending, so the same text cannot be sent twice from it.
            decor.removeView(window);
            sender.send(content);
        });
        window.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Pinned to the bottom of the screen across its full width.
        decor.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is asked for only when the input service exists.
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
