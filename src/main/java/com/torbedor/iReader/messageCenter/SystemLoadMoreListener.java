package com.torbedor.iReader.messageCenter;

import android.view.View;

import bookstore.adapter.LoadMoreAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.DeepLinkHandler;
import model.MessageItem;

/**
 * Attached to the system list, so load more and retry both request system messages. A footer click
 * opens the tagged item's url as a deep link and shows a toast if it can't be handled.
 */
class SystemLoadMoreListener implements LoadMoreAdapter.LoadMoreListener
{
    final MessageCenterActivity activity;
    
    SystemLoadMoreListener(MessageCenterActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onLoadMore()
    {
        activity.presenter.loadSystemMessages();
    }
    
    @Override
    public void onRetry()
    {
        activity.presenter.loadSystemMessages();
    }
    
    @Override
    public void onFooterClick(View footerView)
    {
        MessageItem item = (MessageItem) footerView.getTag();
        if (!DeepLinkHandler.handleUri(item.url, "Message"))
            APP.showToast("can't parse url " + item.url);
    }
    
}
