/*
 * Runs on the application handler after the presenter reports that a whole tab was cleared. It
 * hides the progress dialog, empties the adapter matching the scope code and shows that tab's
 * empty state.
 */
package com.torbedor.iReader.messageCenter;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

class DeleteSuccessRunnable implements Runnable
{
    final MessageCenterActivity activity;
    final String tabType;
    
    DeleteSuccessRunnable(MessageCenterActivity activity, String tabType)
    {
        this.activity = activity;
        this.tabType = tabType;
    }
    
    @Override
    public void run()
    {
        if (activity.isFinishing()) return;
        APP.hideProgressDialog();
        // Only "1" selects the user list; any other code, including null, clears the system list.
        if ("1".equals(tabType))
        {
            activity.userAdapter.clearItems();
            activity.refreshEmptyState(activity.userAdapter);
        }
        else
        {
            activity.systemAdapter.clearItems();
            activity.refreshEmptyState(activity.systemAdapter);
        }
        APP.showToast(R.string.message_center_delete_success);
    }
}
