package app.mine;

import android.support.v4.view.ViewPager;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final BookShelfFragment shelf;
    PageChangeListener(BookShelfFragment shelf) { this.shelf = shelf; }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {    }

    @Override
    public void onPageSelected(int position) {
        BEvent.event("changefile");

        // The page position indexes classNames directly, so classNames needs one entry per folder
        // page or get throws.
        shelf.folderNameView.setText(shelf.classNames.get(position));
        shelf.setupFolder();
    }

    @Override
    public void onPageScrollStateChanged(int state) {    }
}
