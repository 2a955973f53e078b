package com.torbedor.iReader.read.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;

import java.io.File;

/**
 * Stand-in for the reader screen (the native reading engine is not rebuilt): shows the name and
 * path of the book opened with the "FilePath" extra.
 */
public class Activity_BookBrowser_TXT extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("FilePath");
        int pad = Util.dipToPixel(this, 20);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        TextView name = new TextView(this);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        name.setGravity(Gravity.CENTER);
        name.setText(TextUtils.isEmpty(path) ? "" : new File(path).getName());
        TextView pathView = new TextView(this);
        pathView.setGravity(Gravity.CENTER);
        pathView.setText(path == null ? "" : path);
        root.addView(name);
        root.addView(pathView);
        setContentView(root);
    }

    /** Called when the share dialog over the reader closes; the stand-in has nothing to resume. */
    public void onShareDismissed() {
    }
}
