package com.torbedor.iReader.Platform.Share;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.APP;

/**
 * Share positions (where a share starts), message types and share defaults.
 */
public final class ShareUtil {
    public static final String POS_EXP = "exp";
    public static final String POS_SHELF = "shelf";
    public static final String TYPE_EXP = "exp";
    public static final String TYPE_BOOK = "book";
    /** Speaker name that marks text written by the app rather than by the user. */
    public static final String DEFAULT_WEB_SPEAKER = "web";

    private ShareUtil() {
    }

    public static String getPosExp() {
        return POS_EXP;
    }

    public static String getPosShelf() {
        return POS_SHELF;
    }

    public static String getTypeExp() {
        return TYPE_EXP;
    }

    public static String getTypeBook() {
        return TYPE_BOOK;
    }

    public static boolean isDefaultWebSpeaker(String speaker) {
        return DEFAULT_WEB_SPEAKER.equals(speaker);
    }

    /**
     * The app's store page.
     */
    public static String getDefaultShareURL() {
        return "https://play.google.com/store/apps/details?id=" + APP.getAppContext().getPackageName();
    }

    public static String getDefaultCoverPath() {
        return PATH.getCoverDir() + "default_share_cover.png";
    }
}
