package com.torbedor.iReader.Platform.Share;

/**
 * A share request for a reading note, shared as an image of the note.
 */
public class MessageReqNote extends MessageReqImage {
    public MessageReqNote(String title, String content, String summary, String pos, String msgType, String imageURL) {
        super(title, content, summary, pos, msgType, imageURL);
    }
}
