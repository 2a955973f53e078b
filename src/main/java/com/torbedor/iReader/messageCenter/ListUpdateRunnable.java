/*
 * Appends a loaded page of user messages to userAdapter on the application handler. When hasMore
 * is false it marks loading complete, and the empty state is shown if the list then holds nothing.
 */
package com.torbedor.iReader.messageCenter;

import java.util.List;

class ListUpdateRunnable implements Runnable
{
    final MessageCenterActivity activity;
    
    final List messages;
    
    final boolean hasMore;
    
    ListUpdateRunnable(MessageCenterActivity activity, List messages, boolean hasMore)
    {
        this.activity = activity;
        this.messages = messages;
        this.hasMore = hasMore;
    }
    
    @Override
    public void run()
    {
        if (activity.isFinishing()) return;
        activity.userAdapter.appendItems(messages);
        // The empty-state check runs only after the last page, so an intermediate empty page never
        // shows it.
        if (!hasMore)
        {
            activity.userAdapter.setLoadComplete();
            activity.refreshEmptyState(activity.userAdapter);
        }
    }
}
