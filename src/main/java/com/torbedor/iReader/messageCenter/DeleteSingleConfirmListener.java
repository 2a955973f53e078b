/*
 * Confirms deleting one long-pressed message. On a yes it shows a progress dialog, asks the
 * presenter to delete that message by tab code, action and id, and logs an event for the tab.
 * ItemDeleteRunnable later removes the row once the presenter reports success.
 */
package com.torbedor.iReader.messageCenter;

import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;
import model.MessageItem;

class DeleteSingleConfirmListener implements Listener_CompoundChange
{
    final MessageLongClickListener longClickListener;
    
    /**
     * The item MessageLongClickListener read from the pressed row's tag.
     */
    final MessageItem message;
    
    DeleteSingleConfirmListener(MessageLongClickListener longClickListener, MessageItem message)
    {
        this.longClickListener = longClickListener;
        this.message = message;
    }
    
    @Override
    public void onCompoundChangeListener(View v, CharSequence content, int position, Object data)
    {
        boolean isDelete = (Boolean) data;
        if (isDelete)
        {
            APP.showProgressDialog(APP.getString(R.string.message_center_deleting_text));
            // Same mapping as the delete-all path: page 0 gives "1" and page 1 gives "0". The
            // branch below tests for "0", so "1" is logged as a user deletion.
            String tabType = this.longClickListener.activity.contentPager.getCurrentItem() == 0 ? "1" : "0";
            this.longClickListener.activity.presenter.deleteMessage(tabType, message.action, message.messageId);
            if ("0".equals(tabType))
            {
                BEvent.gaEvent("message", "message_delete_system", null, null);
            }
            else
            {
                BEvent.gaEvent("message", "message_delete_user", null, null);
            }
        }
    }
}
