package contract;

import java.util.List;

import model.MessageItem;

/**
 * What the message presenter reports to the message centre screen. Scope "1" is the user list,
 * "0" the system list; a failed first page asks for the full-page error (true).
 */
public interface MessageView {
    void onUserMessagesLoaded(List<MessageItem> items, boolean isHasMore);

    void onUserMessagesFailed(boolean showErrorPage);

    void onSystemMessagesLoaded(List<MessageItem> items, boolean isHasMore);

    void onSystemMessagesFailed(boolean showErrorPage);

    void onDeleteFailed(String scope);

    void onDeleteAllSuccess(String scope);

    void onMessageDeleted(String scope, int msgId);
}
