package shelfui;

import com.torbedor.iReader.bookshelf.ui.BookImageView;

/**
 * Long press on a shelf cell. position is 0 on the shelf and 1 inside an open folder.
 */
public interface LongClickListener {
    void onLongClick(BookImageView view, int position);
}
