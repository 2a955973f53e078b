package book;

import java.util.ArrayList;

/**
 * The books one shelf cell holds: one book, or the books of a folder.
 */
public class BookItemHolder {
    private final ArrayList<BookInfo> books = new ArrayList<>();

    public BookItemHolder() {
    }

    public void add(BookInfo book) {
        books.add(book);
    }

    public BookInfo get(int index) {
        return index >= 0 && index < books.size() ? books.get(index) : null;
    }

    public int getCount() {
        return books.size();
    }
}
