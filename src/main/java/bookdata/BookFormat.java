package bookdata;

import java.io.File;

/**
 * A book file on disk, checked by its type.
 */
public class BookFormat {
    private final File file;

    public BookFormat(File file) {
        this.file = file;
    }

    /** A book file that is missing or empty cannot be opened. */
    public boolean isDamaged() {
        return file == null || !file.isFile() || file.length() == 0;
    }

    /** Types 14-22: DOC, DOCX, WPS, XLS, XLSX, ET, PPT, PPTX, DPS. */
    public static boolean isOffice(int format) {
        return format >= 14 && format <= 22;
    }
}
