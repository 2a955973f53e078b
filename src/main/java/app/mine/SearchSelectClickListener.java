/*
 * Handles taps on three shelf header views, search, finish and select-all, after first dropping
 * rapid repeats. In an edit mode, the search icon leaves edit mode instead of searching. In
 * Edit_Normal, finish leaves edit mode; an open popup blocks both. Select-all flips the shelf's
 * selectAllChecked flag and applies it to every non-folder book cell in the grid. It then stores
 * the count and updates the select-all label and the delete button.
 */
package app.mine;

import android.view.View;

import book.BookInfo;
import app.shelf.BookShelfView;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BehaviorParams;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.read.R;

import java.util.HashMap;

class SearchSelectClickListener implements View.OnClickListener {
    final BookShelfFragment shelf;
    SearchSelectClickListener(BookShelfFragment shelf) { this.shelf = shelf; }

        @Override
        public void onClick(View v) {
            if (shelf.isRapidClick(-1)) {
                return;
            }
            if (v == shelf.searchIcon) {
                // The search flag is stored and the tab event is logged even when the tap only
                // exits edit mode.
                SPHelperTemp.getInstance().setBoolean("book_shelf_search", true);
                BEvent.umEvent("tabbar_operation",
                        BehaviorParams.build("operation", "click_search"));
                if (shelf.editState == BookShelfView.ShelfMode.Edit_Normal || shelf.editState == BookShelfView.ShelfMode.Eidt_Drag) {
                    if (shelf.hasOpenPopup()) {
                        return;
                    }
                    // In Edit_Normal or Eidt_Drag the tap ends edit mode and does not open search.
                    // Only the non-edit branch opens search.
                    shelf.exitEditModeAsync(null, false);
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("pos", "book_shelf");
                    BEvent.event("search", map);
                    PluginFactory.openSearch(shelf.getActivity());
                    BEvent.gaEvent("ActivityBookShelf", "button_press", "search", null);
                }
            } else if (v == shelf.finishView) {
                if (shelf.hasOpenPopup()) {
                    return;
                }

                if (shelf.editState == BookShelfView.ShelfMode.Edit_Normal) {
                    if (shelf.hasOpenPopup()) {
                        return;
                    }
                    shelf.exitEditModeAsync(null, false);
                }
            } else if (v == shelf.selectAllText) {
                if (shelf.hasOpenPopup()) {
                    return;
                }
                if (shelf.editState == BookShelfView.ShelfMode.Edit_Normal) {
                    if (shelf.hasOpenPopup()) {
                        return;
                    }

                    // A null or empty grid leaves the flag, the count and the label untouched.
                    if (shelf.gridShelf != null && shelf.gridShelf.getChildCount() > 0) {
                        shelf.selectAllChecked = !shelf.selectAllChecked;
                        // Counts non-folder book cells among the grid's children. For example, 5
                        // children with 1 folder give 4 when selecting and 0 when deselecting.
                        int selected = 0;

                        for (int i = 0; i < shelf.gridShelf.getChildCount(); i++) {
                            // bottomBarLocked stays true while each cell's applySelectState runs,
                            // and it is released once after the loop.
                            shelf.bottomBarLocked = true;
                            View child = shelf.gridShelf.getChildAt(i);
                            // a folder cell is no book: its books are selected inside the folder
                            if (child instanceof BookImageView && !((BookImageView) child).isFolder) {
                                BookImageView biv = (BookImageView) child;
                                BookInfo bookInfo = biv.getBookInfo(0);
                                shelf.applySelectState(biv, bookInfo, shelf.selectAllChecked);
                                selected++;
                            }
                        }
                        shelf.bottomBarLocked = false;
                        if (!shelf.selectAllChecked) {
                            selected = 0;
                        }

                        // selectedCount is overwritten rather than adjusted, so any earlier
                        // per-cell count is replaced by this total.
                        shelf.selectedCount = selected;
                        // After selecting, the label offers to cancel; after deselecting, it
                        // offers select all again.
                        shelf.selectAllText.setText(APP.getString(shelf.selectAllChecked ? R.string.public_cancel_select_all : R.string.public_select_all));

                        shelf.updateDeleteButton();
                    }
                }
            }
        }
    }
