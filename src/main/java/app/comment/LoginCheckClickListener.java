/*
 * Wired to the add-comment bar only when isNeedLoadSystemBar is false; if the login check fails,
 * the tap does nothing here.
 */
package app.comment;

import android.view.View;

import login.LoginChecker;

// Opens the add-comment flow once the login check passes
class LoginCheckClickListener implements View.OnClickListener {
    final CommentListFragment fragment;

    LoginCheckClickListener(CommentListFragment commentlistfragment) {
        fragment = commentlistfragment;
    }

    @Override
    public void onClick(View view) {
        if (LoginChecker.checkLogin(fragment.getActivity())) {
            fragment.presenter.addComment();
        }
    }
}
