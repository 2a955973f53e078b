/*
 * Reacts to tab switches. The first switch to the system tab adds its loading footer and starts
 * the first system load. Every switch clears the shown tab's unread count, saves it back to
 * MessageCenter and logs an event.
 */
package com.torbedor.iReader.messageCenter;

import android.support.v4.view.ViewPager;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import model.MessageInfo;

class PageChangeListener implements ViewPager.OnPageChangeListener
{
    final MessageCenterActivity activity;
    
    PageChangeListener(MessageCenterActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }
    
    @Override
    public void onPageSelected(int position)
    {
        // The system adapter starts without a footer, so getLoadMoreEnabled stays false until this
        // first visit; later visits skip the reload.
        if (position == 1 && !activity.systemAdapter.getLoadMoreEnabled())
        {
            activity.systemAdapter.enableLoadMore();
            activity.presenter.loadSystemMessages();
        }
        // shrink red point
        MessageInfo messageInfo = MessageCenter.getInstance().getMessageInfo("open://message");
        if (messageInfo != null)
        {
            // Clearing the count of the tab just shown is what makes its red dot disappear on the
            // next setup.
            if (position == 0) messageInfo.userCount = 0;
            else if (position == 1) messageInfo.systemCount = 0;
            // total is recomputed from both counts, e.g. userCount 0 and systemCount 3 give 3.
            messageInfo.total = messageInfo.userCount + messageInfo.systemCount;
            MessageCenter.getInstance().saveMessageInfo("open://message", messageInfo);
        }
        // event tracking
        if (position == 0)
        {
            BEvent.gaEvent("message", "message_mymessage", "click_mymessage", null);
        } else
        {
            BEvent.gaEvent("message", "message_system", null, null);
        }
        
    }
    
    @Override
    public void onPageScrollStateChanged(int state)
    {
    }
}
