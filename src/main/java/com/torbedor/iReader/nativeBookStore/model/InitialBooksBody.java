package com.torbedor.iReader.nativeBookStore.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the initial-books response: the books offered to a new shelf.
 */
public class InitialBooksBody {
    public List<Book> books = new ArrayList<>();

    /**
     * One initial book: its id, type (0 text, others epub/cartoon), name, file name and download url.
     */
    public static class Book {
        public int id;
        public int type;
        public String name;
        public String fileName;
        public String downloadUrl;
    }
}
