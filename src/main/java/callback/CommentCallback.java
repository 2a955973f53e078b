package callback;

import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.iReader.nativeBookStore.model.CommentMoreReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTypeBean;

import java.util.List;

/**
 * Results of CommentActionListener, called on its worker thread. The comment list screen and the
 * book detail's comment section each take the callbacks they need; a published comment, a
 * published reply and a failed list load also reach the screen's onCommentLoaded, onReplyLoaded
 * and onLoadError.
 */
public interface CommentCallback {

    /** beans are the rows of one page; isRefresh: they follow the rows shown; shouldRefreshAdapter: more pages follow. */
    void onCommentListLoaded(boolean shouldRefreshAdapter, boolean isRefresh, List<CommentTypeBean> beans);

    /** A page of replies for the rows after index; moreReply holds the next page. */
    void onMoreRepliesLoaded(int index, CommentMoreReplyBean moreReply, List<CommentTypeBean> beans);

    void onDeleteSuccess(String id, int index);

    void onDeleteFailure(String id, int index);

    default void onLoadStart() {
    }

    /** 1: the first page failed; 2: a later page failed. */
    default void onLoadError(int errorCode) {
    }

    default void onCommentListFailed(int errorCode) {
        onLoadError(errorCode);
    }

    default void onCommentLoaded(CommentBean comment) {
    }

    default void onCommentPublished(CommentBean comment) {
        onCommentLoaded(comment);
    }

    /** level is the list position of the comment the reply goes under. */
    default void onReplyLoaded(CommentReplyBean reply, int level) {
    }

    default void onReplyPublished(CommentReplyBean reply, int level) {
        onReplyLoaded(reply, level);
    }

    default void onPublishFailed(int errorCode) {
    }

    /** Loading replies after index ended without new rows. */
    default void onLoadMoreDone(int index) {
    }

    default void onComplete() {
    }
}
