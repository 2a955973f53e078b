/*
 * Handles a tap on a topic row's link. It opens the book detail page for the topic's book through
 * the store's fragment manager.
 */
package bookstore.adapter;

import android.view.View;

import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.model.CommentTopicBean;

/**
 * Opens the detail page of the book a topic row is about.
 */
class TopicLinkClickListener implements View.OnClickListener {
    private final CommentListAdapter adapter;
    private final CommentTopicBean topic;
    private final CommentListAdapter.CommentTopicViewHolder holder;

    TopicLinkClickListener(CommentListAdapter adapter, CommentTopicBean topic,
                           CommentListAdapter.CommentTopicViewHolder holder) {
        this.adapter = adapter;
        this.topic = topic;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The topic's id, name, author and cover go through as given, along with the source tag
        // "pp:comment".
        BookStoreFragmentManager.getInstance().openBookDetail(topic.id, topic.name, topic.author,
                topic.cover, false, "pp:comment", null);
    }
}
