package com.torbedor.iReader.nativeBookStore.model;

/**
 * A book recommended by the server for the shelf (the popup's book list).
 */
public class CommendBook {
    public int book_id;
    public String type;
    public String book_name;
    public String file_name;
    public String download_url;
}
