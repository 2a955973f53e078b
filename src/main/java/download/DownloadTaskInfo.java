package download;

/**
 * A chapter download shown in a list: book, chapter and its name.
 */
public class DownloadTaskInfo {
    public int bookId;
    public int chapterId;
    public String chapterName;
}
