package app.comment;

/**
 * Bundle keys of the store pages (book id/name/author, ids and names, the cover and title
 * positions of the book-opening animation). A page that keeps the newest comments implements it
 * to get each comment published from its comment section.
 */
public interface BundleKeys {
    String ID = "ID";
    String NAME = "NAME";
    String BOOK_ID = "BookId";
    String BOOK_NAME = "BookName";
    String BOOK_AUTHOR = "BookAuthor";
    String COVER_X = "CoverX";
    String COVER_Y = "CoverY";
    String COVER_WIDTH = "CoverWidth";
    String COVER_HEIGHT = "CoverHeight";
    String TEXT_X = "TextX";
    String TEXT_Y = "TextY";
    String TEXT_WIDTH = "TextWidth";
    String TEXT_HEIGHT = "TextHeight";

    /** comment is the published CommentBean. */
    void addComment(Object comment);
}
