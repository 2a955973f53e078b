package book;

import bookdata.BookStatus;

/**
 * A book as the shelf shows it: its book row plus its place on the shelf (DBAdapter.queryBookWithHolder).
 */
public class BookInfo {
    /** row id of the book table */
    public long id;
    /** online book id, 0 for local books */
    public int bookId;
    public String bookName;
    public String filePath;
    /** book type (1 TXT … 12 PDF, 13 import placeholder, 14-22 office) */
    public int format;
    public int type;
    /** folder name, "书架" when the book sits on the shelf itself */
    public String className;
    public int shelfOrder;
    public int classOrder;
    public int cartoonId;
    public String cartoonPath;
    public String readProgress;
    public int openStyle;
    /** 1 when sourceId is an online book id */
    public int idType;
    public int sourceId;
    public BookStatus status = new BookStatus();

    public BookInfo() {
    }
}
