/*
 * Applies a single-message deletion on the application handler. If the activity is still alive, it
 * hides the progress dialog and removes the row with the given id from the adapter chosen by
 * tabType. It then shows the empty state if that list has no entries left.
 */
package com.torbedor.iReader.messageCenter;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

class ItemDeleteRunnable implements Runnable
{
    final MessageCenterActivity activity;
    final String tabType;
    final int messageId;
    
    ItemDeleteRunnable(MessageCenterActivity activity, String tabType, int messageId)
    {
        this.activity = activity;
        this.tabType = tabType;
        this.messageId = messageId;
    }
    
    @Override
    public void run()
    {
        if (activity.isFinishing()) return;
        APP.hideProgressDialog();
        // "1" is the user tab code from DeleteSingleConfirmListener; every other value targets the
        // system list.
        if ("1".equals(tabType))
        {
            activity.userAdapter.removeById(messageId);
            activity.refreshEmptyState(activity.userAdapter);
        }
        else
        {
            activity.systemAdapter.removeById(messageId);
            activity.refreshEmptyState(activity.systemAdapter);
        }
        APP.showToast(R.string.message_center_delete_success);
    }
}
