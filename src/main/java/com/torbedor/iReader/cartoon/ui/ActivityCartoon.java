// Stand-in: the cartoon reader (page rendering engine) is not rebuilt.
package com.torbedor.iReader.cartoon.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.torbedor.iReader.cartoon.CartoonGridHelper;

/**
 * Cartoon reader screen. Shows which album, chapter and page was asked for.
 */
public class ActivityCartoon extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int bookId = getIntent().getIntExtra(CartoonGridHelper.EXTRA_BOOK_ID, 0);
        int chapter = getIntent().getIntExtra(CartoonGridHelper.EXTRA_CHAPTER, 1);
        int page = getIntent().getIntExtra(CartoonGridHelper.EXTRA_PAGE, 1);
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText(bookId + " / " + chapter + " / " + page);
        setContentView(view);
    }
}
