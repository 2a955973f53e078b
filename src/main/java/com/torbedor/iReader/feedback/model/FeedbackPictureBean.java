package com.torbedor.iReader.feedback.model;

/**
 * A photo picked for a feedback: its local file and, once uploaded, its URL. feedbackType is one
 * of PhotoPickAdapter.TYPE_*.
 */
public class FeedbackPictureBean {
    public int feedbackType;
    public String imagePath;
    public String imageUrl;

    public String getImagePath() {
        return imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
