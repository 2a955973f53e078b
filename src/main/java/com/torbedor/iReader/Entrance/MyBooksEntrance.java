package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.nativeBookStore.BookStoreMainActivity;
import com.torbedor.read.R;

import asset.ui.AssetBooksFragment;

/**
 * "My books": the asset screen (container account_asset_main_container) with the books the user
 * bought, their purchase records and downloads.
 */
public final class MyBooksEntrance {
    private MyBooksEntrance() {
    }

    public static void open(Activity activity, boolean animate) {
        Intent intent = new Intent(activity, BookStoreMainActivity.class);
        intent.putExtra("fragment", AssetBooksFragment.class.getName());
        intent.putExtra("container", R.id.account_asset_main_container);
        activity.startActivity(intent);
    }
}
