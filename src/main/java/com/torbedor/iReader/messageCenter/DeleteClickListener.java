/*
 * Handles the title bar's delete button. When the visible tab's list has no entries it reports
 * that there is nothing to delete. Otherwise it opens a confirmation dialog whose answer goes to
 * DeleteConfirmListener.
 */
package com.torbedor.iReader.messageCenter;

import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.SimpleMsgDialogUtil;
import com.torbedor.read.R;

class DeleteClickListener implements View.OnClickListener
{
    final MessageCenterActivity activity;
    
    DeleteClickListener(MessageCenterActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v)
    {
        // Page 0 shows userAdapter and page 1 shows systemAdapter, in the same order
        // MessagePagerAdapter builds them. getItemCount counts every entry in items.
        if ((activity.contentPager.getCurrentItem() == 0 && activity.userAdapter.getItemCount() == 0) ||
                (activity.contentPager.getCurrentItem() == 1 && activity.systemAdapter.getItemCount() == 0))
        {
            APP.showToast(R.string.message_center_no_msg_delete);
            return;
        }
        SimpleMsgDialogUtil.showMsgSelectDialog(APP.getCurrActivity(), APP.getString(R.string.message_center_delete_dialog_title), APP.getString(R.string.message_center_delete_dialog_content), R.array.alert_btn_d, new DeleteConfirmListener(this));
    }
}
