package shelfevent;

import com.torbedor.iReader.bookshelf.ui.BookDragView;

import book.BookInfo;

/**
 * A book is dragged out of an open folder; the folder hands the book and its drag view over.
 */
public interface DismissListener {
    void onDismiss(BookInfo book, BookDragView dragView);
}
