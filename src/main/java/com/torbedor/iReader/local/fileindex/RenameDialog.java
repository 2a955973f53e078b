/*
 * Shows the rename input dialog as soon as it is constructed, with fileName as its starting text.
 * The path, parent folder, name and callback are kept in package fields for RenameDialogListener,
 * which carries out the rename when a button is pressed and passes the new path to updateItem. If
 * any of the three strings is null, no dialog appears and the callback never runs.
 */
package com.torbedor.iReader.local.fileindex;

import android.content.Context;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.dialog.InputDialog;
import com.torbedor.read.R;

public class RenameDialog {
	
	private Context context;
	String filePath;
	String parentDir;
	String fileName;
	
	RenameResultCallback callback;
	public static interface RenameResultCallback {
		public abstract void updateItem(String modifiedPath);
	}
	
	public RenameDialog(Context context, String filePath, String parentDir, String fileName,
			RenameResultCallback callback) {
		this.context = context;
		this.filePath = filePath;
		this.parentDir = parentDir;
		this.fileName = fileName;
		this.callback = callback;
		
		showDialog();
	}

	private void showDialog() {
		if (filePath == null || parentDir == null || fileName == null) {
			return;
		}
		
		final InputDialog dlg = new InputDialog(context);
		dlg.setTitle(R.string.rename);
		dlg.setButtons(R.array.alert_btn_d, 
				new Boolean[] { false,  true }, 
				APP.getResources().getColor(R.color.color_font_default_title_dialog),
				APP.getResources().getColor(R.color.color_font_default_hint_dialog),
				APP.getResources().getColor(R.color.color_font_default_hint_dialog)
		);
		
		dlg.setListener(new RenameDialogListener(this, dlg));
		
		dlg.showWithText(fileName);
	}

}
