/*
 * Shows the comment list for one topic on its own screen. It reads the topicId extra and passes it
 * to a CommentListFragment, and it closes at once if the id is missing. Each instance pushes
 * itself onto the BookStoreFragmentManager singleton when created and pops itself in both finish
 * paths, so the manager's activity depth counts open screens. Key presses first go to the fragment
 * whose tag the manager reports as topmost.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import app.comment.BaseFragment;
import app.comment.CommentListFragment;

public class ActivityCommentDetail extends FragmentActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Pushed before the early exit below, because that exit calls finish(), which pops; this
        // keeps every push paired with a pop.
        BookStoreFragmentManager.getInstance().pushActivity();
        // Set before super.onCreate, so the value is already in place while the base class's
        // onCreate runs.
        mIsInitBaseStatusBar = true;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_comment_layout);

        CommentListFragment fragment = new CommentListFragment();
        // 构造数据
        String topicId = getIntent().getStringExtra("topicId");
        if (TextUtils.isEmpty(topicId)) {
            finish();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("topicId", topicId);
        // 不需要加载系统状态栏
        bundle.putBoolean("isNeedLoadSystemBar", false);
        fragment.setArguments(bundle);
        // The depth is read after pushActivity, so it already counts this screen.
        fragment.setActivityDepth(BookStoreFragmentManager.getInstance().getActivityDepth());

        // commitAllowingStateLoss does not throw if state was already saved, but the transaction
        // may then be lost. Not on the back stack: the first Back closes the screen.
        getSupportFragmentManager().beginTransaction().
                replace(R.id.detail_comment_container, fragment, fragment.getFragmentTag()).commitAllowingStateLoss();
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
        BookStoreFragmentManager.getInstance().popActivity();
    }

    @Override
    public void finishNoAnim() {
        super.finishNoAnim();
        BookStoreFragmentManager.getInstance().popActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the fragment returns true, the key is consumed; otherwise the default activity
        // handling runs.
        return dispatchKeyToFragment(keyCode, event) ? true : super.onKeyDown(keyCode, event);
    }

    private boolean dispatchKeyToFragment(int keyCode, KeyEvent event) {
        BaseFragment fragment = getCurrentFragment();
        if (fragment == null) {
            return false;
        }

        return fragment.handleKeyDown(keyCode, event);
    }

    public BaseFragment getCurrentFragment() {
        // The tag comes from the shared manager, not from this activity. If this activity holds no
        // fragment with that tag, findFragmentByTag gives null.
        String frgTag = BookStoreFragmentManager.getInstance().getTopFragmentTag();
        if (TextUtils.isEmpty(frgTag))
            return null;
        return (BaseFragment) getSupportFragmentManager().findFragmentByTag(frgTag);
    }
}
