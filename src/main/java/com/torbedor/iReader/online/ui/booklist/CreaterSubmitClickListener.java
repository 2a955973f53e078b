package com.torbedor.iReader.online.ui.booklist;

import android.view.View;
import android.widget.ListView;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

/**
 * Submit button of the create screen: creates a book list with the typed name, from the books of
 * the chosen shelf category when one is picked, otherwise an empty one.
 */
class CreaterSubmitClickListener implements View.OnClickListener {
    final ActivityBookListCreater activity;

    CreaterSubmitClickListener(ActivityBookListCreater activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        submit(activity);
    }

    static void submit(ActivityBookListCreater activity) {
        String name = activity.nameInput.getText().toString().trim();
        if (name.length() == 0) {
            APP.showToast(APP.getString(R.string.book_list_general__input_null));
            return;
        }
        int checked = activity.folderList.getCheckedItemPosition();
        CreaterResultCallback callback = new CreaterResultCallback(activity);
        if (checked != ListView.INVALID_POSITION && checked < activity.classifyNames.length) {
            activity.createBookList(name, activity.classifyNames[checked], true, callback);
        } else {
            activity.createBookList(name, null, false, callback);
        }
    }
}
