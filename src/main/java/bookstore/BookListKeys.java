package bookstore;

/**
 * Bundle keys of the store's book-list pages.
 */
public final class BookListKeys {
    public static final String KEY_ID = "ID";

    private BookListKeys() {
    }
}
