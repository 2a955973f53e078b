/*
 * Once an animation ends, prepares the folder-name editor for a rename, working through posted
 * steps. On the editor's next turn, a tap on the folder layout becomes a rename confirmation. The
 * field is focused, its text is selected with the shelf background colour as the highlight, and
 * the name watcher is attached. A separate post on the shelf handler then asks for the soft
 * keyboard, so the keyboard request comes after focus and selection are in place.
 */
package app.mine;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

import com.torbedor.read.R;

class FolderRenameAnimationListener implements Animation.AnimationListener {
    final BookShelfFragment shelf;
    FolderRenameAnimationListener(BookShelfFragment shelf) { this.shelf = shelf; }



    @Override
    public void onAnimationStart(Animation animation) {        }

    @Override
    public void onAnimationEnd(Animation animation) {
        shelf.folderNameEdit.post(this::prepareEditor);
    }

    private void prepareEditor() {
        shelf.folderLayout.setOnClickListener(this::onFolderLayoutClick);
        shelf.folderNameEdit.setFocusableInTouchMode(true);
        shelf.folderNameEdit.requestFocus();
        Editable text = shelf.folderNameEdit.getText();
        int length = text == null ? 0 : text.length();
        // The caret is capped at position 10: a 14-character name gives 10 and a 6-character name
        // gives 6. The selectAll call right after replaces this selection with the whole text.
        int sel = length > 10 ? 10 : length;
        shelf.folderNameEdit.setSelection(sel);
        shelf.folderNameEdit.selectAll();
        shelf.folderNameEdit.setHighlightColor(shelf.getResources().getColor(R.color
            .bookshelf_all_bg));
        shelf.folderNameEdit.addTextChangedListener(shelf.folderNameWatcher);
        shelf.handler.post(this::showKeyboard);
    }

    /**
     * A tap on the folder layout counts as a rename confirmation only while the name layout is
     * visible. Otherwise it does nothing.
     */
    private void onFolderLayoutClick(View v) {
        if (shelf.folderNameLayout.getVisibility() == View.VISIBLE) {
            shelf.confirmRename();
        }
    }

    private void showKeyboard() {
        Activity activity = shelf.getActivity();
        if (activity != null) {
            // Focus is requested again just before showSoftInput, because the input method shows a
            // keyboard only for the focused view. A detached fragment (no activity) skips this
            // step.
            shelf.folderNameEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(shelf.folderNameEdit, 0);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {    }
}
