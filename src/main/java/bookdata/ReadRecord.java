package bookdata;

/**
 * The last opened book's cell, kept so the close animation can return into it.
 */
public class ReadRecord {
    public boolean isValid;

    public ReadRecord() {
    }
}
