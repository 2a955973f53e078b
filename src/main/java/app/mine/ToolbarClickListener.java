/*
 * Handles the edit toolbar's delete, share and detail buttons, based on the book manager's current
 * selection. Open popups and rapid repeats are filtered out first. Delete asks for confirmation
 * when at least one book is selected. Share and detail act only when exactly one book is selected;
 * detail then opens either the store detail fragment or the shelf's own detail page.
 */
package app.mine;

import android.os.Bundle;
import android.view.View;

import app.comment.BundleKeys;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.ShareStatusBook;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.BookshelfBookManager;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.read.R;

class ToolbarClickListener implements View.OnClickListener {
    final BookShelfFragment shelf;
    ToolbarClickListener(BookShelfFragment shelf) { this.shelf = shelf; }

        @Override
        public void onClick(View v) {
            if (shelf.hasOpenPopup()) {
                return;
            }
            if (shelf.isRapidClick(-1)) {
                return;
            }
            if (v == shelf.deleteView) {
                // With nothing selected, a toast asks for a selection and no confirmation dialog
                // appears.
                int bookCount = BookshelfBookManager.getInstance().getBookCount();
                if (bookCount == 0) {
                    APP.showToast(APP.getString(R.string.bookshelf__toast__request_select_book));
                    return;
                } else {
                    BEvent.event("mu0203", bookCount);
                }
                shelf.showDeleteConfirm(shelf.getActivity(), true);
            } else if (v == shelf.shareView) {
                int count = BookshelfBookManager.getInstance().getBookCount();
                // Two or more selected books get a toast, because sharing takes a single book. A
                // count of zero gets the select-a-book toast.
                if (count > 1) {
                    APP.showToast(APP.getString(R.string.bookshelf_top_share_morebook));
                } else if (count == 1) {
                    // With exactly one entry, the first key of getBooksById is the selected book's
                    // id.
                    Long id = BookshelfBookManager.getInstance().getBooksById().entrySet().iterator().next().getKey();

                    // If the book is missing from the database, the tap ends with no message.
                    BookItem bookItem = DBAdapter.getInstance().queryBook(id);
                    if (bookItem == null) {
                        return;
                    }
                    new ShareStatusBook().onShareBook(bookItem, shelf.getActivity(), ShareUtil.getPosShelf());

                    BEvent.gaEvent("ActivityBookShelf", "sharebs", "sharebs_click", null);

                } else {
                    APP.showToast(APP.getString(R.string.bookshelf__toast__request_select_book));
                }
            } else if (v == shelf.detailView && BookshelfBookManager.getInstance().getBookCount() == 1) {
                // If the folder frame is showing, it closes before the detail page is opened.
                if (shelf.folderFrame != null && shelf.folderFrame.isShown()) {
                    shelf.closeFolder(null, null);
                }
                Long id = BookshelfBookManager.getInstance().getBooksById().entrySet().iterator().next().getKey();
                BookItem bookItem = DBAdapter.getInstance().queryBook(id);
                if (bookItem == null) {
                    return;
                }
                // a book with no store id has no store page: the shelf's own detail pages show it
                if (bookItem.mBookID <= 0) {
                    // With a selection count other than 1, the detail button does nothing at all.
                    shelf.showBookDetail(id);
                    return;
                }
                // The store detail page gets the name, the author and the store id as a string,
                // for example 1024 becomes "1024", and is started as fragment 1.
                Bundle bundle = new Bundle();
                bundle.putString(BundleKeys.BOOK_NAME, bookItem.mName);
                bundle.putString(BundleKeys.BOOK_AUTHOR, bookItem.mAuthor);
                bundle.putString(BundleKeys.BOOK_ID, String.valueOf(bookItem.mBookID));
                BookStoreFragmentManager.getInstance().startFragment(1, bundle);

                // The edit UI is hidden only on the store path. The early return for shelf details
                // leaves it unchanged.
                shelf.setEditUiVisible(false);
            }
        }
    }
