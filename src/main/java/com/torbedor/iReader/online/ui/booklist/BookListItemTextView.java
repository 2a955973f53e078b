/*
 * Joins eight strings into one five-line text: the name first, then the author nick and level,
 * then the tag, then the description. The last line holds the book, collect and like counts, with
 * two spaces between values on a line.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text block of a book-list row: name, author and level, tag, description, then book count,
 * collect count and like count.
 */
public class BookListItemTextView extends TextView {

    public BookListItemTextView(Context context) {
        super(context);
    }

    public BookListItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTexts(String name, String userNick, String tag, String description, String bookCount,
                         String userLevel, String collectCount, String likeCount) {
        StringBuilder sb = new StringBuilder();
        sb.append(valueOf(name)).append('\n');
        // userLevel is passed after bookCount but printed on this second line, next to the nick.
        sb.append(valueOf(userNick)).append("  ").append(valueOf(userLevel)).append('\n');
        sb.append(valueOf(tag)).append('\n');
        sb.append(valueOf(description)).append('\n');
        sb.append(valueOf(bookCount)).append("  ").append(valueOf(collectCount)).append("  ")
                .append(valueOf(likeCount));
        setText(sb.toString());
    }

    private static String valueOf(String text) {
        // Null or empty values become empty strings, so a missing field leaves its line blank and
        // every line keeps its place.
        return TextUtils.isEmpty(text) ? "" : text;
    }
}
