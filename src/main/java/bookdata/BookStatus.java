package bookdata;

/**
 * Download/open state of a shelf book: state 0 is idle, progress is the download progress.
 */
public class BookStatus {
    public int state;
    public float progress;

    public BookStatus() {
    }
}
