/*
 * Handles a tap on the title bar icon by going back through the shared BookStoreFragmentManager
 * instance.
 */
package app.comment;

import android.view.View;

import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;

class TitleIconClickListener implements View.OnClickListener {
    final CommentListFragment fragment;
    TitleIconClickListener(CommentListFragment commentlistfragment) {
        fragment = commentlistfragment;
    }

    @Override
    public void onClick(View view) {
        BookStoreFragmentManager.getInstance().goBack();
    }
}
