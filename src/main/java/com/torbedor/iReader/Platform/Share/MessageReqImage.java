package com.torbedor.iReader.Platform.Share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * A share request for an image, given by a local path or a web address.
 */
public class MessageReqImage extends MessageReq {
    public String mImageURL;

    public MessageReqImage(String title, String content, String summary, String pos, String msgType, String imageURL) {
        super(title, content, summary, pos, msgType);
        mImageURL = imageURL;
    }

    /** Whether the image is a file on the device. */
    public boolean isLocal() {
        return mImageURL != null && new File(mImageURL).isFile();
    }

    /** The image when it is a local file, otherwise null. */
    public Bitmap getImage() {
        return isLocal() ? BitmapFactory.decodeFile(mImageURL) : null;
    }
}
