/*
 * Hosts the VIP home screen as a stack of fragments whose order is tracked by the shared
 * BookStoreFragmentManager singleton. onCreate initialises that manager, takes a new tag from it
 * and shows VipAccountHomeFragment, and later the current fragment is found by the manager's top
 * tag. Keys go first to the top fragment; an unhandled back makes the manager go back, and
 * removeTopFragment pops the manager and the fragment transaction together, or finishes when at
 * most one fragment is tracked. The swipe gesture is enabled only while the manager counts one
 * fragment or fewer, and finishing releases the manager.
 */
package com.torbedor.iReader.account.vip;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.online.OnlineBillingManager;
import com.torbedor.iReader.online.PayResultManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import app.comment.BaseFragment;

public class VipAccountHomeActivity extends FragmentActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class runs its
        // creation code.
        mIsInitBaseStatusBar = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_fragment_main);
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        window.getDecorView().findViewById(android.R.id.content).setPadding(0, 0, 0, 0);
        // init must come before newFragmentTag, and the manager's tags are what getCurrentFragment
        // and refreshGuesture read afterwards.
        BookStoreFragmentManager.getInstance().init();
        VipAccountHomeFragment fragment = new VipAccountHomeFragment();
        fragment.setFragmentTag(BookStoreFragmentManager.getInstance().newFragmentTag());
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_container, fragment, fragment.getFragmentTag());
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();

        refreshGuesture();
    }

    @Override
    public void refreshGuesture() {
        setGuestureEnable(BookStoreFragmentManager.getInstance().getFragmentCount() <= 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is handed to PayResultManager; other results reach the base class
        // alone.
        if (requestCode == 8193) {
            PayResultManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The top fragment sees every key first, and VipAccountHomeFragment returns false for back
        // so that the check below handles it.
        if (dispatchKeyToFragment(keyCode, event)) {
            return true;
        }
        // Back on the VIP home page leaves, as its title back does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BookStoreFragmentManager.getInstance().goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
        // Dropping the callback detaches the PurchaseCallback that the fragment registered, so
        // later billing results no longer reach it; release then resets the shared fragment stack.
        OnlineBillingManager.getInstance().setBillingCallback(null);
        BookStoreFragmentManager.getInstance().release();
    }

    @Override
    public void finishNoAnim() {
        super.finishNoAnim();
        BookStoreFragmentManager.getInstance().release();
    }

    private boolean dispatchKeyToFragment(int keyCode, KeyEvent event) {
        BaseFragment fragment = getCurrentFragment();
        if (fragment == null) return false;
        return fragment.onKeyDown(keyCode, event);
    }

    @Override
    public void removeTopFragment() {
        // With one or no fragment tracked, the activity itself finishes without animation instead
        // of removing a fragment.
        if (BookStoreFragmentManager.getInstance().getFragmentCount() <= 1) {
            //返回
            finishNoAnim();
        } else {
            BaseFragment fragment = getCurrentFragment();
            if (fragment == null) {
                return;
            }
            // The manager is popped before the transaction, so refreshGuesture below sees the
            // reduced count; going from 2 to 1 turns the gesture back on.
            BookStoreFragmentManager.getInstance().popTopFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
            ft.remove(fragment)
                    .commitAllowingStateLoss();
            //刷新手势
            refreshGuesture();
        }
    }

    public BaseFragment getCurrentFragment() {
        final String current = BookStoreFragmentManager.getInstance().getTopFragmentTag();
        // A null or empty top tag means nothing is tracked, so callers get null and no lookup by
        // tag is made.
        if (TextUtils.isEmpty(current)) {
            return null;
        }
        return (BaseFragment) getSupportFragmentManager().findFragmentByTag(current);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start and end events are paired across onResume and onPause under one page name.
        BEvent.umOnPageStart("me_myvip_page");
        BEvent.umOnPageResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BEvent.umOnPageEnd("me_myvip_page");
        BEvent.umOnPagePause(this);
    }

}
