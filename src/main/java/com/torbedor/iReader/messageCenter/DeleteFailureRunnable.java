/*
 * Posted by onDeleteFailed to the application handler. Unless the activity is finishing, it hides
 * the deletion progress dialog and reports the failure, leaving both lists as they were.
 */
package com.torbedor.iReader.messageCenter;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

class DeleteFailureRunnable implements Runnable
{
    final MessageCenterActivity activity;
    
    DeleteFailureRunnable(MessageCenterActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void run()
    {
        if (activity.isFinishing()) return;
        APP.hideProgressDialog();
        APP.showToast(R.string.message_center_delete_failure);
    }
}
