package bookstore.adapter;

/**
 * Sets the loaded book cover of a topic row while the row still asks for it. Errors keep the default.
 */
class TopicCoverLoadListener extends TopicAvatarLoadListener {

    TopicCoverLoadListener(CommentListAdapter adapter, String key, CommentListAdapter.CommentTopicViewHolder holder) {
        super(key, holder.cover);
    }
}
