package app.mine;

import android.view.View;

import shelfevent.OnViewClickListener;

class ShelfClickListener implements OnViewClickListener {
    final BookShelfFragment fragment;

    ShelfClickListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewClick(View v) {
        // A tap on the folder frame first commits a pending rename. Only when no rename is showing
        // does it close the folder.
        if (v == this.fragment.folderFrame) {
            if (this.fragment.folderNameLayout.getVisibility() == View.VISIBLE) {
                this.fragment.confirmRename();
                return;
            }

            if (this.fragment.folderFrame != null && this.fragment.folderFrame.isShown()) {
                this.fragment.closeFolder(null, null);
            }
        }
    }
}
