package com.torbedor.iReader.nativeBookStore;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Shows a store fragment over the current screen; the same as BookStoreFragmentManager.addFragment.
 */
public class StoreFragmentHelper {

    private static final StoreFragmentHelper instance = new StoreFragmentHelper();

    public static StoreFragmentHelper getInstance() {
        return instance;
    }

    public void showFragment(int containerId, Fragment fragment, Bundle bundle) {
        BookStoreFragmentManager.getInstance().addFragment(containerId, fragment, bundle);
    }
}
