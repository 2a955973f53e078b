/*
 * Receives the answer from the delete-all dialog. On a yes it shows a progress dialog and asks the
 * presenter to delete every message of the visible tab. The dialog stays up until
 * DeleteSuccessRunnable or DeleteFailureRunnable hides it.
 */
package com.torbedor.iReader.messageCenter;

import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;

class DeleteConfirmListener implements Listener_CompoundChange
{
    final DeleteClickListener deleteListener;
    
    DeleteConfirmListener(DeleteClickListener deleteListener)
    {
        this.deleteListener = deleteListener;
    }
    
    @Override
    public void onCompoundChangeListener(View v, CharSequence content, int position, Object data)
    {
        // data carries the dialog's yes/no result as a Boolean; a null here would throw while
        // unboxing.
        boolean isDelete = (Boolean) data;
        if (isDelete)
        {
            APP.showProgressDialog(APP.getString(R.string.message_center_deleting_text));
            // Page 0 (user) becomes scope "1" and page 1 (system) becomes scope "0", the codes
            // DeleteSuccessRunnable checks.
            String scope = deleteListener.activity.contentPager.getCurrentItem() == 0 ? "1" : "0";
            deleteListener.activity.presenter.deleteAll(scope);
            BEvent.gaEvent("message", "message_clean",
                    deleteListener.activity.contentPager.getCurrentItem() == 0 ? "message_clean_user" :
                            "message_clean_system", null);
        }
    }
}
