package com.torbedor.iReader.messageCenter;

import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.DeepLinkHandler;
import model.MessageItem;

/**
 * Row click of a message list: opens the message's url as a deep link, with a toast when the link
 * can't be handled. Rows without a url do nothing.
 */
class ItemClickListener implements View.OnClickListener
{
    final MessageCenterActivity.MessageListAdapter adapter;

    ItemClickListener(MessageCenterActivity.MessageListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v)
    {
        if (!(v.getTag() instanceof MessageItem)) return;
        MessageItem item = (MessageItem) v.getTag();
        if (TextUtils.isEmpty(item.url)) return;
        if (!DeepLinkHandler.handleUri(item.url, "Message"))
        {
            APP.showToast("can't parse url " + item.url);
        }
        BEvent.gaEvent("message", "mymessage_click", item.action, null);
    }
}
