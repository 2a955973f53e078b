/*
 * Handles the rename dialog's buttons: the dialog always closes, and on confirm the file is
 * renamed, a shelf book with the old path is updated, and RenameDialog's callback receives the new
 * path. Empty or whitespace input shows a toast, and an unchanged name does nothing.
 */
package com.torbedor.iReader.local.fileindex;

import android.view.View;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.extension.dialog.InputDialog;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;

class RenameDialogListener implements Listener_CompoundChange {
    final RenameDialog owner;
    final InputDialog dialog;
    
    RenameDialogListener(RenameDialog owner, InputDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
    
    @Override
    public void onCompoundChangeListener(View v, CharSequence from_str, int which,
                                         Object thisObj) {
        // true：确定，false：取消
        boolean isPositive = (Boolean) thisObj;
        
        dialog.dismiss();
        if (!isPositive) {
            return;
        }
        
        String newName = dialog.getInputText();
        
        if (newName == null || newName.trim().equals("")) {
            APP.showToast(APP.getString(R.string.tip_input_null));
            return;
        }
        
        if (owner.fileName.equals(newName)) {
            return;
        }
        
        String curFileName = FILE.getName(owner.filePath);
        // The new path is parentDir plus the input plus a dot and the current extension; with
        // "/sdcard/a/", input "c" and an extension of "txt" it is "/sdcard/a/c.txt", and spaces in
        // the input are kept since only the empty test trims.
        String modifiedPath = owner.parentDir + newName + "." + FILE.getExt(curFileName);
        // 检测重命名的文件是否已存在
        if (FILE.isExist(modifiedPath)) {
            APP.showToast(APP.getString(R.string.tip_local_file_rename_fail));
            return;
        }
        
        // 重命名
        if (!FILE.rename(owner.filePath, modifiedPath)) {
            APP.showToast(R.string.tip_local_file_rename_fail);
            return;
        }
        
        // 书架上的这本书跟着改名，从书架仍能打开
        BookItem book = DBAdapter.getInstance().queryBook(owner.filePath);
        // The shelf row is found by the old path; its title changes only if it still equals the
        // old file name, so a different title survives, while mFile always moves to the new path.
        if (book != null) {
            if (owner.fileName.equals(book.mName)) {
                book.mName = newName;
            }
            book.mFile = modifiedPath;
            DBAdapter.getInstance().updateBook(book);
        }

        if (owner.callback != null) {
            owner.callback.updateItem(modifiedPath);
        }
    }
}
