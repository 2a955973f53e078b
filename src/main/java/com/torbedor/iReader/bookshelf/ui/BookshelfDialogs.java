/*
 * Builds two bookshelf confirmation dialogs on ConfirmDialog: one asks for a folder name in an
 * edit field, and the other confirms a deletion, with a checkbox for also deleting the source.
 * Each show method inflates its custom view, wires a dialog listener that turns a button press
 * into a numeric result for the caller's listener, and then shows the dialog. When no inflater is
 * available, nothing is shown and the caller's listener is never called. Callers receive code 1 or
 * 2, but the two dialogs map them differently, as noted at each handler.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.ui.extension.dialog.ConfirmDialog;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.read.R;
import folder.FolderNameListener;
import layout.LayoutInflaterHelper;

public class BookshelfDialogs {
    private static BookshelfDialogs instance;

    private BookshelfDialogs() {
    }

    public static BookshelfDialogs getInstance() {
        if (instance == null) {
            synchronized (BookshelfDialogs.class) {
                instance = new BookshelfDialogs();
            }
        }
        return instance;
    }

    /**
     * The dialog is created before the inflater check, so the early return discards it without
     * showing it.
     */
    public void showFolderNameDialog(Activity activity, int tipsRes, String baseName, final FolderNameListener listener) {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        final LayoutInflater inflater = LayoutInflaterHelper.getInflater();
        if (inflater == null) {
            return;
        }
        final AppCompatEditText nameEdit = (AppCompatEditText) inflater.inflate(R.layout.new_classify, null);
        nameEdit.addTextChangedListener(new FolderNameTextWatcher());
        dialog.setCustomView(nameEdit);
        dialog.setTitleText(baseName);
        dialog.setDialogListener((view, item, index, data) -> onFolderNameDialogEvent(dialog, nameEdit, listener, view, item, index, data));
        dialog.setButtons(tipsRes, new Boolean[]{false, true}, APP.getResources().getColor(R.color.color_font_default_title_dialog), APP.getResources().getColor(R.color.color_font_default_hint_dialog), APP.getResources().getColor(R.color.color_font_default_hint_dialog));
        dialog.show();
    }

    /**
     * Hides the keyboard on every button press. A true data value is the confirm path and reports
     * code 1 with the name. Any other value reports code 2 with a null name. The dialog closes
     * after either result, except on a rejected name.
     */
    private static void onFolderNameDialogEvent(ConfirmDialog dialog, AppCompatEditText nameEdit, FolderNameListener listener, View view, CharSequence item, int index, Object data) {
        UiUtil.hideVirtualKeyboard(dialog.getContext(), nameEdit);
        if (((Boolean) data).booleanValue()) {
            String name = nameEdit.getText().toString();
            // isEmpty alone would let "   " through, and the trim check rejects it. Returning
            // before dismiss leaves the dialog open for another try. The name passed on keeps its
            // spaces, so " A " arrives as " A ".
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
                APP.showToast(APP.getString(R.string.bksh_folder_name_cant_null));
                return;
            } else if (listener != null) {
                listener.onResult(1, name);
            }
        } else if (listener != null) {
            listener.onResult(2, null);
        }
        dialog.dismiss();
    }

    public void showDeleteDialog(Context context, int tipsRes, String titleName, String sourceName, final ListenerDialogEvent listener) {
        showDeleteDialog(context, tipsRes, titleName, sourceName, listener, false);
    }

    /**
     * The checkbox starts in the isSourceChecked state, which the shorter overload sets to false.
     */
    public void showDeleteDialog(Context context, int tipsRes, String titleName, String sourceName, final ListenerDialogEvent listener, boolean isSourceChecked) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        LayoutInflater inflater = LayoutInflaterHelper.getInflater();
        if (inflater == null) {
            return;
        }
        ViewGroup alertLayout = (ViewGroup) inflater.inflate(R.layout.alert_delete_base, null);
        final CheckBox deleteSourceCheckBox = (CheckBox) alertLayout.findViewById(R.id.delete_source_checkbox);
        deleteSourceCheckBox.setChecked(isSourceChecked);
        TextView deleteSourceShow = (TextView) alertLayout.findViewById(R.id.delete_source_show);
        dialog.setCustomView(alertLayout);
        dialog.setTitleText(titleName);
        // With an empty sourceName the label keeps the text from its layout.
        if (!TextUtils.isEmpty(sourceName)) {
            deleteSourceShow.setText(sourceName);
        }
        // Tapping the label flips the checkbox, so the label acts as part of the checkbox's touch
        // target.
        deleteSourceShow.setOnClickListener(view -> toggleCheckBox(deleteSourceCheckBox, view));
        dialog.setDialogListener((view, item, index, data) -> onDeleteDialogEvent(listener, deleteSourceCheckBox, dialog, view, item, index, data));
        dialog.setCancelListener(data -> onDeleteDialogCancel(listener, data));
        dialog.setButtons(tipsRes, new Boolean[]{false, true}, APP.getResources().getColor(R.color.color_E8554D), APP.getResources().getColor(R.color.color_font_default_hint_dialog), APP.getResources().getColor(R.color.color_font_default_hint_dialog));
        dialog.show();
    }

    private static void toggleCheckBox(CheckBox deleteSourceCheckBox, View view) {
        deleteSourceCheckBox.setChecked(!deleteSourceCheckBox.isChecked());
    }

    /**
     * Every button press reports code 1 with the press's data, the checkbox state as a Boolean and
     * the button index. Telling confirm from dismiss is left to the listener through the data
     * value.
     */
    private static void onDeleteDialogEvent(ListenerDialogEvent listener, CheckBox deleteSourceCheckBox, ConfirmDialog dialog, View view, CharSequence item, int index, Object data) {
        if (listener != null) {
            listener.onEvent(1, data, Boolean.valueOf(deleteSourceCheckBox.isChecked()), index);
        }
        dialog.dismiss();
    }

    /**
     * A cancel, as opposed to a button press, reports code 2 with index -1 and the cancel data in
     * the third slot. The dialog is not dismissed here.
     */
    private static void onDeleteDialogCancel(ListenerDialogEvent listener, Object data) {
        if (listener != null) {
            listener.onEvent(2, null, data, -1);
        }
    }
}
