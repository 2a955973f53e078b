// Stand-in: the cartoon reader (page rendering engine) is not rebuilt.
package com.torbedor.iReader.cartoon.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.cartoon.CartoonGridHelper;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

/**
 * Cartoon reader screen. Shows which album, chapter and page was asked for, and its settings
 * button opens the cartoon reading settings.
 */
public class ActivityCartoon extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int bookId = getIntent().getIntExtra(CartoonGridHelper.EXTRA_BOOK_ID, 0);
        int chapter = getIntent().getIntExtra(CartoonGridHelper.EXTRA_CHAPTER, 1);
        int page = getIntent().getIntExtra(CartoonGridHelper.EXTRA_PAGE, 1);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText(bookId + " / " + chapter + " / " + page);
        TextView settings = new TextView(this);
        int pad = Util.dipToPixel(this, 16);
        settings.setPadding(pad, pad, pad, pad);
        settings.setText(R.string.setting);
        settings.setOnClickListener(v -> startActivity(new Intent(this, ActivitySettingCartoon.class)));
        root.addView(view);
        root.addView(settings);
        setContentView(root);
    }
}
