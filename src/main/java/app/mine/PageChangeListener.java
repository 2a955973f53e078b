package app.mine;

import android.support.v4.view.ViewPager;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final BookShelfFragment shelf;
    PageChangeListener(BookShelfFragment shelf) { this.shelf = shelf; }

    @Override
    public void onPageScrolled(int i, float v, int i1) {    }

    @Override
    public void onPageSelected(int i) {
        BEvent.event("changefile");

        // The page index i indexes classNames directly, so classNames needs one entry per folder
        // page or get throws.
        shelf.folderNameView.setText(shelf.classNames.get(i));
        shelf.setupFolder();
    }

    @Override
    public void onPageScrollStateChanged(int i) {    }
}
