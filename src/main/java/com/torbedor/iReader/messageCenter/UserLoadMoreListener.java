package com.torbedor.iReader.messageCenter;

import android.view.View;

import bookstore.adapter.LoadMoreAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.DeepLinkHandler;
import model.MessageItem;

/**
 * Attached to the user list, so load more and retry both request user messages. A footer click
 * opens the item's url as a deep link, shows a toast if it can't be handled, and logs the click
 * either way.
 */
class UserLoadMoreListener implements LoadMoreAdapter.LoadMoreListener
{
    final MessageCenterActivity activity;
    
    UserLoadMoreListener(MessageCenterActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onLoadMore()
    {
        activity.presenter.loadUserMessages();
    }
    
    @Override
    public void onRetry()
    {
        activity.presenter.loadUserMessages();
    }
    
    @Override
    public void onFooterClick(View footerView)
    {
        MessageItem item = (MessageItem) footerView.getTag();
        if (!DeepLinkHandler.handleUri(item.url, "Message"))
        {
            APP.showToast("can't parse url " + item.url);
        }
        BEvent.gaEvent("message", "mymessage_click", null, null);
    }
}
