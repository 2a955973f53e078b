package com.torbedor.iReader.Platform.Share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * A share request for a web link with an optional image.
 */
public class MessageReqLink extends MessageReq {
    public String mLinkURL;
    public String mImageURL;

    public MessageReqLink(String title, String content, String summary, String pos, String msgType, String linkURL, String imageURL) {
        super(title, content, summary, pos, msgType);
        mLinkURL = linkURL;
        mImageURL = imageURL;
    }

    /**
     * The image when it is a local file, otherwise null.
     */
    public Bitmap getImage() {
        if (mImageURL == null || !new File(mImageURL).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(mImageURL);
    }
}
