package bookstore.adapter;

/**
 * Sets the loaded reply avatar of a topic row while the row still asks for it. Errors keep the default.
 */
class TopicReplyAvatarLoadListener extends TopicAvatarLoadListener {

    TopicReplyAvatarLoadListener(CommentListAdapter adapter, String key, CommentListAdapter.CommentTopicViewHolder holder) {
        super(adapter, key, holder);
    }
}
