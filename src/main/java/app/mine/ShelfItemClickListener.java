/*
 * Decides what a tap on a shelf cell does. In an edit mode where the book manager also reports
 * Edit_Normal, a folder opens. A book cell instead flips between Edit and Selected, and
 * selectedCount moves by one; viewType 1 also updates its folder's mark and the select-all state.
 * Outside edit mode an open popup blocks the tap. There, viewType 0 opens a folder or a book that
 * passes canOpenBook, and any other type posts the missing-book dialog.
 */
package app.mine;

import android.view.View;

import book.BookInfo;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.bookshelf.ui.BookItemClickListener;
import com.torbedor.iReader.bookshelf.ui.BookshelfBookManager;
import app.shelf.BookShelfView;

/**
 * 书架项单击事件
 */
class ShelfItemClickListener implements BookItemClickListener {
    final BookShelfFragment shelf;
    ShelfItemClickListener(BookShelfFragment shelf) { this.shelf = shelf; }

        @Override
        public void onItemClick(View view, int viewType) {

            if (view == null) {
                return;
            }

            // The cast assumes the tapped view is a BookImageView; any other view type throws
            // here.
            BookImageView biv = (BookImageView) view;

            if (shelf.editState == BookShelfView.ShelfMode.Edit_Normal || shelf.editState == BookShelfView.ShelfMode.Eidt_Drag) {
                // The book manager must also be in Edit_Normal. While it is in any other mode, the
                // tap is ignored even if the shelf is in an edit state.
                if (BookshelfBookManager.getInstance().getViewMode() != BookShelfView.ShelfMode.Edit_Normal) {
                    return;
                }

                BookInfo bookInfo = biv.getBookInfo(0);
                if (bookInfo == null) {
                    return;
                }
                // In edit mode, taps on books of type 13 are ignored.
                if (bookInfo.type == 13) {
                    return;
                }
                if (biv.isFolder) {
                    shelf.openFolder(biv);
                    return;
                }

                // A cell in any status other than Selected or Edit keeps its status, and
                // selectedCount is unchanged.
                BookImageView.ImageStatus status = biv.getmImageStatus();
                if (status == BookImageView.ImageStatus.Selected) {
                    shelf.selectedCount--;
                    shelf.applySelectState(biv, bookInfo, false);
                } else if (status == BookImageView.ImageStatus.Edit) {
                    shelf.selectedCount++;
                    shelf.applySelectState(biv, bookInfo, true);
                }

                // For viewType 1, the cell's folder is looked up by folder name in the shelf grid,
                // then remarked and redrawn, and select-all is refreshed. If no folder cell is
                // found, only the remark is skipped.
                if (viewType == 1) {
                    BookImageView folderView = shelf.gridShelf.findFolderView(biv.getFolderName());
                    if (folderView != null) {
                        if (biv.getmImageStatus() == BookImageView.ImageStatus.Edit) {
                            folderView.markSelected();
                        } else {
                            folderView.markUnselected();
                        }
                        folderView.invalidate();
                    }

                    shelf.refreshSelectAll();
                }
            } else {
                if (shelf.hasOpenPopup()) {
                    return;
                }
                if (viewType == 0) {
                    if (biv.isFolder) {
                        shelf.openFolder(biv);
                    } else {
                        BookInfo bookInfo = biv.getBookInfo(0);

                        if (bookInfo == null) {
                            return;
                        }
                        // Tapping an import placeholder cell does nothing.
                        if(shelf.isImportPlaceholder(bookInfo))
                            return;
                        // selectedBook is cleared before the open check, so it stays null even
                        // when canOpenBook refuses.
                        shelf.selectedBook = null;
                        if (shelf.canOpenBook(bookInfo)) {
                            shelf.openBookChecked(bookInfo, view, BookShelfFragment.OpenMode.Animation);

                            long mediaId = bookInfo.bookId;
                            // Positive ids are logged as bid_ plus the id, for example bid_123. An
                            // id of 0 or less logs bname_ plus the book name instead.
                            if (mediaId > 0) {
                                BEvent.gaEvent("ActivityBookShelf", "openBookShelfBook", ("bid_" + mediaId), null);
                            } else {
                                BEvent.gaEvent("ActivityBookShelf", "openBookShelfBook", "bname_" + bookInfo.bookName, null);
                            }
                        }
                    }
                } else {
                    // Any viewType other than 0 posts the missing-book dialog, and folders are not
                    // special-cased here.
                    BookInfo book = biv.getBookInfo(0);
                    shelf.postMissingBookDialog(book);
                }
            }
        }
    }
