/*
 * Turns a shelf book into a share request and sends it through the share picker, with this object
 * receiving the result.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.text.TextUtils;

import com.torbedor.iReader.read.Book.BookItem;

/**
 * Shares one shelf book (name and author) and receives the share result.
 */
public class ShareStatusBook extends ShareStatus {
    public ShareStatusBook() {
        super();
    }

    public void onShareBook(BookItem book, Activity activity, String pos) {
        if (book == null) {
            // A null book starts no share and reports no status.
            return;
        }
        // A book named "N" by "A" gives "N - A"; with an empty author it gives only "N".
        String content = TextUtils.isEmpty(book.mAuthor) ? book.mName : book.mName + " - " + book.mAuthor;
        MessageReq req = new MessageReq(book.mName, content, content, pos, ShareUtil.getTypeBook());
        Share.getInstance().onShare(activity, ShareEnum.NONE, req, this);
    }
}
