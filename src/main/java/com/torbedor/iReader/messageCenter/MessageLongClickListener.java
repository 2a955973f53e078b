/*
 * Shared long-press handler for rows in both lists. It reads the MessageItem that bindItemView
 * stored as the row's tag and opens a confirmation dialog routed to DeleteSingleConfirmListener.
 */
package com.torbedor.iReader.messageCenter;

import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.SimpleMsgDialogUtil;
import com.torbedor.read.R;
import model.MessageItem;

class MessageLongClickListener implements View.OnLongClickListener
{
    final MessageCenterActivity activity;
    
    MessageLongClickListener(MessageCenterActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public boolean onLongClick(View v)
    {
        MessageItem item = (MessageItem) v.getTag();
        SimpleMsgDialogUtil.showMsgSelectDialog(activity, APP.getString(R.string.message_center_delete_dialog_title), APP.getString(R.string.message_center_delete_single_dialog), new DeleteSingleConfirmListener(this, item));
        // Returning true consumes the long press, so the row's click listener does not also fire.
        return true;
    }
}
