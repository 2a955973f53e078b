package com.torbedor.iReader.nativeBookStore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import app.comment.BaseFragment;

/**
 * Screen hosting store pages. Extras: "type" (the store page type) with its arguments in
 * "bundle", or "fragment" (a fragment class name) with its arguments in "bundle". Pages added
 * later go into the same container (R.id.fragment_container, or the id in "container").
 */
public class BookStoreMainActivity extends FragmentActivityBase {

    /** Page types: 0 store home, 1 book detail, 2/9 comments, the others lists (StoreListPage). */
    private static final String COMMENT_PAGE = "app.comment.CommentListFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BookStoreFragmentManager.getInstance().pushActivity();
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(getIntent().getIntExtra("container", R.id.fragment_container));
        setContentView(container);
        if (savedInstanceState != null) {
            return;
        }
        Bundle bundle = getIntent().getBundleExtra("bundle");
        String fragmentClass = getIntent().getStringExtra("fragment");
        if (fragmentClass == null) {
            int type = getIntent().getIntExtra("type", 0);
            fragmentClass = type == 2 || type == 9 ? COMMENT_PAGE : type == 1 ? BookDetailPage.class.getName()
                    : type == 0 ? StorePage.class.getName() : StoreListPage.class.getName();
            bundle = bundle != null ? bundle : new Bundle();
            bundle.putInt("StorePageType", type);
        }
        Fragment page;
        try {
            // Looked up by name: the page classes are built separately from this screen.
            page = Fragment.instantiate(this, fragmentClass, bundle);
        } catch (Fragment.InstantiationException e) {
            page = new StorePage();
            page.setArguments(bundle);
        }
        String tag = page instanceof BaseFragment ? ((BaseFragment) page).getFragmentTag()
                : BookStoreFragmentManager.getInstance().newFragmentTag();
        if (page instanceof BaseFragment) {
            ((BaseFragment) page).setActivityDepth(BookStoreFragmentManager.getInstance().getActivityDepth());
        }
        getSupportFragmentManager().beginTransaction()
                .add(container.getId(), page, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment top = getSupportFragmentManager().findFragmentByTag(BookStoreFragmentManager.getInstance().getTopFragmentTag());
            if (top instanceof BaseFragment && ((BaseFragment) top).onKeyDown(keyCode, event)) {
                return true;
            }
            BookStoreFragmentManager.getInstance().goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onDestroy() {
        // The pages of this screen leave the store's fragment stack with it.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            BookStoreFragmentManager.getInstance().removeTag(fragment.getTag());
        }
        BookStoreFragmentManager.getInstance().popActivity();
        super.onDestroy();
    }
}
