package com.torbedor.iReader.messageCenter;

import java.util.List;

/**
 * Appends a loaded page of system messages. When hasMore is false, the footer is marked complete
 * and, if the list is empty, the empty message is shown.
 */
class SystemListUpdateRunnable implements Runnable
{
    final MessageCenterActivity activity;

    final List messages;

    final boolean hasMore;

    SystemListUpdateRunnable(MessageCenterActivity activity, List messages, boolean hasMore)
    {
        this.activity = activity;
        this.messages = messages;
        this.hasMore = hasMore;
    }

    @Override
    public void run()
    {
        if (activity.isFinishing()) return;
        activity.systemAdapter.appendItems(messages);
        if (!hasMore)
        {
            activity.systemAdapter.setLoadComplete();
            activity.refreshEmptyState(activity.systemAdapter);
        }
    }
}
