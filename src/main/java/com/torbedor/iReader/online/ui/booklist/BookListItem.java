package com.torbedor.iReader.online.ui.booklist;

/**
 * One book list (a user's collection of books) as the book-list API returns it.
 */
public class BookListItem {
    public String id;
    public String name;
    public String iconUrl;
    public String userNick;
    public int userLevel;
    public String tag;
    public String description;
    public int bookCount;
    public int collectCount;
    public int likeCount;
}
