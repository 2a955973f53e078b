package com.torbedor.iReader.Platform.Share;

import android.text.TextUtils;

import java.io.File;

/**
 * A share request for a book: its link, cover and, for local books, the book file.
 */
public class MessageReqBook extends MessageReqLink {
    public String mFilePath;

    public MessageReqBook(String title, String content, String summary, String pos, String msgType, String linkURL, String imageURL, String filePath) {
        super(title, content, summary, pos, msgType, linkURL, imageURL);
        mFilePath = filePath;
    }

    /** Whether the book file exists on the device. */
    public boolean hasFile() {
        return !TextUtils.isEmpty(mFilePath) && new File(mFilePath).isFile();
    }
}
