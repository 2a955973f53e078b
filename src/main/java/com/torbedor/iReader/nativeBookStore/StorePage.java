package com.torbedor.iReader.nativeBookStore;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import app.comment.BaseFragment;
import app.comment.BundleKeys;

/**
 * Stand-in for the native store pages (store home, book detail, lists, channels), whose
 * server-driven content is not rebuilt: shows the page's title from its arguments.
 */
public class StorePage extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView title = new TextView(inflater.getContext());
        title.setGravity(Gravity.CENTER);
        title.setText(getTitle());
        title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // An opaque page, so it covers what lies below it in the same container.
        title.setBackgroundColor(0xFFFFFFFF);
        title.setClickable(true);
        return wrapContentView(title);
    }

    private String getTitle() {
        Bundle args = getArguments();
        if (args != null) {
            for (String key : new String[]{"TITLE_NAME", BundleKeys.BOOK_NAME, BundleKeys.NAME}) {
                if (!TextUtils.isEmpty(args.getString(key))) {
                    return args.getString(key);
                }
            }
        }
        return APP.getString(R.string.book_store);
    }
}
