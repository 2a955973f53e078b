package com.torbedor.iReader.nativeBookStore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

import app.comment.BaseFragment;
import app.comment.BundleKeys;

/**
 * Navigation of the store pages. Pages opened by type (1 book detail, 2 comments, 3/4 category,
 * 6 channel, 7 book list, 9 comment detail, 11/12 subject, 13 activity list) open in
 * BookStoreMainActivity; fragments given directly are added over the current screen. The tags
 * of the open store fragments are kept as a stack (top = current page), together with the depth
 * of open store activities.
 */
public class BookStoreFragmentManager {

    private static BookStoreFragmentManager instance;

    private final List<String> fragmentTags = new ArrayList<>();
    private int tagCounter;
    private int activityDepth;
    private Fragment storeFragment;

    public static synchronized BookStoreFragmentManager getInstance() {
        if (instance == null) {
            instance = new BookStoreFragmentManager();
        }
        return instance;
    }

    /** Starts a new stack of store fragments for the screen being created. */
    public void init() {
        fragmentTags.clear();
    }

    public void release() {
        fragmentTags.clear();
        storeFragment = null;
    }

    /** The store's home page, shown by the store tab. */
    public Fragment getStoreFragment() {
        if (storeFragment == null) {
            storeFragment = new StorePage();
        }
        return storeFragment;
    }

    public void startFragment(int type, Bundle bundle) {
        startFragment(type, bundle, false);
    }

    /** Opens the store page of this type; from a push it starts in a new task. */
    public void startFragment(int type, Bundle bundle, boolean fromPush) {
        Activity current = APP.getCurrActivity();
        Context context = current != null && !fromPush ? current : APP.getAppContext();
        Intent intent = new Intent(context, BookStoreMainActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("bundle", bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /** Adds the fragment with these arguments over the current screen, in the container given. */
    public void startFragment(int containerId, Fragment fragment, Bundle bundle) {
        addFragment(containerId, fragment, bundle);
    }

    public void addFragment(int containerId, Fragment fragment, Bundle bundle) {
        Activity current = APP.getCurrActivity();
        if (!(current instanceof FragmentActivity) || current.findViewById(containerId) == null) {
            // The current screen can't hold it: the page opens in its own store screen.
            Context context = current != null ? current : APP.getAppContext();
            Intent intent = new Intent(context, BookStoreMainActivity.class);
            intent.putExtra("fragment", fragment.getClass().getName());
            intent.putExtra("bundle", bundle);
            if (current == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return;
        }
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        String tag = fragment instanceof BaseFragment ? ((BaseFragment) fragment).getFragmentTag() : newFragmentTag();
        ((FragmentActivity) current).getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out)
                .add(containerId, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /** Book detail page (type 1) of the book; the source page goes along as PrePageInfo. */
    public void openBookDetail(String bookId, String bookName, String author, String cover, boolean fromPush, String prePageInfo, Bundle extras) {
        Bundle bundle = extras != null ? extras : new Bundle();
        bundle.putString(BundleKeys.BOOK_ID, bookId);
        if (bookName != null) {
            bundle.putString(BundleKeys.BOOK_NAME, bookName);
        }
        if (author != null) {
            bundle.putString(BundleKeys.BOOK_AUTHOR, author);
        }
        if (cover != null) {
            bundle.putString("BookCover", cover);
        }
        bundle.putString("PrePageInfo", prePageInfo);
        startFragment(1, bundle, fromPush);
    }

    /**
     * Closes the current store page: the top fragment when the current screen holds more than
     * one, otherwise the screen itself.
     */
    public void goBack() {
        Activity current = APP.getCurrActivity();
        if (current == null) {
            return;
        }
        Fragment top = findTopFragment(current);
        if (top != null) {
            FragmentManager fm = ((FragmentActivity) current).getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 1) {
                popTopFragment();
                fm.popBackStack();
                return;
            }
        }
        current.finish();
    }

    /** Back closes a store page added over the current screen. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        Activity current = APP.getCurrActivity();
        Fragment top = current == null ? null : findTopFragment(current);
        if (top == null) {
            return false;
        }
        if (top instanceof BaseFragment && ((BaseFragment) top).onKeyDown(keyCode, event)) {
            return true;
        }
        popTopFragment();
        ((FragmentActivity) current).getSupportFragmentManager().beginTransaction()
                .remove(top).commitAllowingStateLoss();
        return true;
    }

    /** Passes a message on to the top store page. */
    public void handleMessage(Message msg) {
        Activity current = APP.getCurrActivity();
        Fragment top = current == null ? null : findTopFragment(current);
        if (top instanceof BaseFragment) {
            ((BaseFragment) top).handleMessage(msg);
        }
    }

    /** A new tag, which becomes the top of the stack. */
    public String newFragmentTag() {
        String tag = "store_fragment_" + (++tagCounter);
        fragmentTags.add(tag);
        return tag;
    }

    public String getTopFragmentTag() {
        return fragmentTags.isEmpty() ? null : fragmentTags.get(fragmentTags.size() - 1);
    }

    public void popTopFragment() {
        if (!fragmentTags.isEmpty()) {
            fragmentTags.remove(fragmentTags.size() - 1);
        }
    }

    void removeTag(String tag) {
        fragmentTags.remove(tag);
    }

    public int getFragmentCount() {
        return fragmentTags.size();
    }

    public void pushActivity() {
        activityDepth++;
    }

    public void popActivity() {
        if (activityDepth > 0) {
            activityDepth--;
        }
    }

    public int getActivityDepth() {
        return activityDepth;
    }

    private Fragment findTopFragment(Activity activity) {
        String tag = getTopFragmentTag();
        if (TextUtils.isEmpty(tag) || !(activity instanceof FragmentActivity)) {
            return null;
        }
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }
}
