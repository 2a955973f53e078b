/*
 * Shows either a paged list of comments for a topic or one comment with its replies, and forwards
 * user actions to a CommentActionListener presenter. onCreateView reads the arguments, creates the
 * presenter, builds the views and adapter in initViews, and then starts one of three loads. The
 * presenter answers through the CommentCallback methods, and each of these posts a small runnable
 * to the application handler, which checks isViewDestroyed before it changes the adapter or the
 * error views. The sort bar exists only when a channel is given, and a click on it restarts
 * loading. The presenter is released and set to null in onDestroy.
 */
package app.comment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bookstore.adapter.CommentListAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BehaviorParams;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.iReader.nativeBookStore.model.CommentMoreReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTypeBean;
import com.torbedor.iReader.ui.extension.view.PinnedSectionListView;
import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import callback.CommentCallback;
import callback.CommentActionListener;

import java.io.Serializable;
import java.util.List;

public class CommentListFragment extends BaseFragment implements View.OnClickListener, CommentCallback {

    /**
     * Rows are CommentTypeBean items, and the runnables in this package read and change them
     * directly by position.
     */
    protected CommentListAdapter adapter;
    protected PinnedSectionListView listView;
    protected ZYTitleBar titleBar;
    /**
     * Inflated only when a channel is given, so the three condition views and
     * selectedConditionView stay null otherwise.
     */
    protected ViewStub orderViewStub;
    protected TextView timeConditionView;
    protected TextView hotConditionView;
    protected TextView authorConditionView;
    /**
     * The sort option currently highlighted, which starts as the time option.
     */
    protected TextView selectedConditionView;
    protected View errorContainer;
    protected TextView errorText;
    protected ImageView errorImage;
    protected View contentView;
    private ZYShadowLinearLayout shadowLayout;
    private LinearLayout addCommentLayout;
    /**
     * Created in onCreateView and set to null in onDestroy.
     */
    protected CommentActionListener presenter;
    protected String channel;
    protected String topicId;
    /**
     * Stays true when the argument is absent, and chooses between adjusting for the system bar and
     * showing the add-comment bar.
     */
    private boolean needLoadSystemBar = true;
    /**
     * A non-null value means single-comment mode: the list shows this comment and its replies
     * instead of a paged comment list.
     */
    protected CommentBean commentBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getArguments() is dereferenced without a check, so arguments must be supplied.
        topicId = getArguments().getString("topicId");
        presenter = new CommentActionListener(this, topicId);
        channel = getArguments().getString("channel");
        needLoadSystemBar = getArguments().getBoolean("isNeedLoadSystemBar", true);
        Serializable bean = getArguments().getSerializable("commentBean");
        // A comment passed whole takes priority over the commentId handled below.
        if (null != bean) {
            commentBean = (CommentBean) bean;
        }
        // A commentdetail link gives only the comment's id: the comment is loaded, then shown.
        String commentId = getArguments().getString("commentId");
        if (commentBean == null && !TextUtils.isEmpty(commentId)) {
            // Only the id is known here, so row 0 holds this placeholder until
            // CommentLoadedRunnable replaces it with the loaded comment.
            commentBean = new CommentBean();
            commentBean.mId = commentId;
            presenter.loadComment(commentId);
        }
        presenter.setEditorUser(getArguments().getString("editorUser"));

        if (!TextUtils.isEmpty(channel)) {
            presenter.setChannel(channel);
        }

        contentView = inflater.inflate(R.layout.book_detail_comment_list, null);
        initViews(contentView);

        // Picks one of three loads: the replies of one comment (page 1, 10 per page, matching the
        // row built in initViews), the channel's comments, or the book's comments.
        if (commentBean != null) {
            presenter.loadReplies(commentBean.mId, 1, 10, 0);
        } else if (!TextUtils.isEmpty(channel)) {
            presenter.loadComments();
        } else {
            presenter.loadBookComments(true);
        }
        return wrapContentView(contentView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 统计
        BEvent.umEvent("page_show", BehaviorParams.stat("page_name", "store_bookdetails_comment_page", "book_id", topicId));
    }

    protected void initViews(View root) {
        listView = (PinnedSectionListView) root.findViewById(R.id.book_detail_comment_list);
        listView.setShadowVisible(false);
        titleBar = (ZYTitleBar) root.findViewById(R.id.public_title);
        orderViewStub = (ViewStub) root.findViewById(R.id.comment_order_viewStub);
        shadowLayout = (ZYShadowLinearLayout) root.findViewById(R.id.detail_comment_root_layout);
        addCommentLayout = (LinearLayout) root.findViewById(R.id.add_comment_root_layout);

        if (commentBean != null) {
            // a single comment: the comment itself followed by a row that loads its replies
            adapter = new CommentListAdapter(presenter, false);
            // Row 0 is the comment and row 1 is the more-replies row, which
            // ClearLoadingMoreRunnable and MoreRepliesLoadedRunnable find at position + 1.
            adapter.addItem(CommentTypeBean.create(commentBean));
            CommentMoreReplyBean reply = new CommentMoreReplyBean();
            // Starts in the loading state because onCreateView has already asked for this page.
            reply.isLoadingMore = true;
            reply.page = 1;
            reply.pageSize = 10;
            reply.parentId = commentBean.mId;
            adapter.addItem(CommentTypeBean.create(reply));
            titleBar.setTitleText(APP.getString(R.string.comment_detail_title));
        } else {
            adapter = new CommentListAdapter(presenter);
            titleBar.setTitleText(APP.getString(R.string.comment_detail_all_title));
        }
        // With a channel the rating is hidden and the sort bar is inflated, with the time option
        // highlighted first.
        if (!TextUtils.isEmpty(channel)) {
            adapter.setHideRating(true);
            // A ViewStub can be inflated only once, so initViews must run once per view.
            View conditionView = orderViewStub.inflate();

            timeConditionView = (TextView) conditionView.findViewById(R.id.comment_time_condition);
            hotConditionView = (TextView) conditionView.findViewById(R.id.comment_hot_condition);
            authorConditionView = (TextView) conditionView.findViewById(R.id.comment_author_condition);
            timeConditionView.setOnClickListener(this);
            hotConditionView.setOnClickListener(this);
            authorConditionView.setOnClickListener(this);
            selectedConditionView = timeConditionView;
        } else {
            adapter.setHideRating(false);
        }
        listView.setAdapter(adapter);

        // Either the title bar is adjusted for the system bar and the add-comment bar is hidden,
        // or the shadow is removed and the add-comment bar is shown and guarded by a login check.
        if (needLoadSystemBar) {
            titleBar.adjustForSystemBar();
            addCommentLayout.setVisibility(View.GONE);
        } else {
            shadowLayout.removeShadow();
            addCommentLayout.setVisibility(View.VISIBLE);
            addCommentLayout.setOnClickListener(new LoginCheckClickListener(this));
        }

        titleBar.setIconOnClickListener(new TitleIconClickListener(this));
        listView.setOnScrollListener(new CommentScrollListener(this));

        // These error views are filled and toggled by the loading, error and list runnables.
        errorContainer = root.findViewById(R.id.net_error_container);
        errorText = (TextView) root.findViewById(R.id.net_error_tv);
        errorImage = (ImageView) root.findViewById(R.id.net_error_iv);
    }

    /**
     * Only list mode forwards scroll positions to the presenter; single-comment mode and a
     * released presenter ignore scrolling.
     */
    protected void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (presenter != null && commentBean == null) {
            presenter.onListScroll(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Each callback below only posts a runnable, so the work runs later, possibly after the view
     * has been destroyed, which is why every posted runnable checks for that.
     */
    @Override
    public void onLoadStart() {
        IreaderApplication.getInstance().getHandler().post(new ShowLoadingRunnable(this));
    }

    @Override
    public void onLoadError(final int errorCode) {
        IreaderApplication.getInstance().getHandler().post(new ShowErrorRunnable(this, errorCode));
    }

    @Override
    public void onCommentLoaded(CommentBean comment) {
        IreaderApplication.getInstance().getHandler().post(new CommentLoadedRunnable(this, comment));
    }

    @Override
    public void onReplyLoaded(CommentReplyBean reply, int level) {
        IreaderApplication.getInstance().getHandler().post(new ReplyLoadedRunnable(this, reply, level));
    }

    @Override
    public void onCommentListLoaded(final boolean shouldRefreshAdapter, final boolean isRefresh, final List<CommentTypeBean> beans) {
        IreaderApplication.getInstance().getHandler().post(new CommentListLoadedRunnable(this, isRefresh, beans, shouldRefreshAdapter));
    }

    @Override
    public void onLoadMoreDone(final int index) {
        IreaderApplication.getInstance().getHandler().post(new ClearLoadingMoreRunnable(this, index));
    }

    @Override
    public void onMoreRepliesLoaded(final int index, final CommentMoreReplyBean moreReply, final List<CommentTypeBean> beans) {
        IreaderApplication.getInstance().getHandler().post(new MoreRepliesLoadedRunnable(this, index, moreReply, beans));
    }

    /**
     * The dialog and toast are handled at once, and only the row update is posted.
     */
    @Override
    public void onDeleteSuccess(String msg, int index) {
        APP.hideProgressDialog();
        APP.showToast(R.string.comment_delete_success);
        IreaderApplication.getInstance().getHandler().post(new DeleteCommentRunnable(this, index));
    }

    @Override
    public void onDeleteFailure(String msg, int index) {
        APP.hideProgressDialog();
        APP.showToast(R.string.comment_delete_failure);
    }

    /**
     * Called by CommentListLoadedRunnable when shouldRefreshAdapter is false; it only removes the
     * loading footer.
     */
    protected void refreshAdapter() {
        adapter.removeLoadingFooter();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the comment input bar if it is showing, and consumes the event.
        View inputBar = getActivity() == null ? null : getActivity().getWindow().getDecorView().findViewById(900000014);
        // Any other key, or Back when no input bar is found, goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && inputBar != null) {
            ((ViewGroup) inputBar.getParent()).removeView(inputBar);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this the presenter is null, which RetryClickListener and onListScroll test for
        // before use.
        presenter.release();
        presenter = null;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while a load runs, so the sort cannot change in the middle of a load.
        if (presenter.isLoading()) {
            return;
        }

        // Each option sets sort type 1, 2 or 3, highlights itself and logs an event; clicking the
        // option already selected returns without reloading.
        if (v == timeConditionView) {
            if (selectedConditionView == timeConditionView) {
                return;
            }

            presenter.setSortType(1);
            updateSelectedCondition(timeConditionView);
            BEvent.gaEvent("NativeStoreActivity", "homecomment", "homecomment_all_bytime_" + topicId, null);
        } else if (v == hotConditionView) {
            if (selectedConditionView == hotConditionView) {
                return;
            }

            presenter.setSortType(2);
            updateSelectedCondition(hotConditionView);
            BEvent.gaEvent("NativeStoreActivity", "homecomment", "homecomment_all_byhot_" + topicId, null);
        } else if (v == authorConditionView) {
            if (selectedConditionView == authorConditionView) {
                return;
            }

            presenter.setSortType(3);
            updateSelectedCondition(authorConditionView);
            BEvent.gaEvent("NativeStoreActivity", "homecomment", "homecomment_all_selecteditor_" + topicId, null);
        }

        // Reached only after a sort change: the page is reset and a new load is requested before
        // the adapter's comments are set to null.
        presenter.resetPage();
        presenter.loadComments();
        adapter.setCommentsWithFooter(null);
    }

    /**
     * Gives the old option the store more-color and the new one the main text color.
     */
    private void updateSelectedCondition(TextView view) {
        if (this.selectedConditionView == view) {
            return;
        }
        this.selectedConditionView.setTextColor(getResources().getColor(R.color.store_item_bar_more_color));
        this.selectedConditionView = view;
        this.selectedConditionView.setTextColor(getResources().getColor(R.color.md_text_color));
    }

    /**
     * Set on the error text by ShowErrorRunnable for state 1, and retries either the single
     * comment or the list.
     */
    View.OnClickListener retryClickListener = new RetryClickListener(this);

    /**
     * Page timing starts in onResume and ends in onPause, and the screen event is sent only when
     * the page is visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        BEvent.umOnPageStart(getPageName());
        if (isPageVisible()) {
            BEvent.gaSendScreen("DetailCommentFragment");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BEvent.umOnPageEnd(getPageName());
    }

    /**
     * Matches the page_name sent with the page_show event in onViewCreated.
     */
    @Override
    public String getPageName() {
        return "store_bookdetails_comment_page";
    }

    @Override
    public String getStatName() {
        return "DetailCommentFragment";
    }
}
