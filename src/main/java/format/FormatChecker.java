package format;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

/**
 * Which book files the app can open, by file extension.
 */
public final class FormatChecker {
    private static final HashSet<String> SUPPORTED = new HashSet<>(Arrays.asList(
            "txt", "umd", "chm", "htm", "html", "epub", "pdb", "ebk2", "ebk3", "pdf",
            "doc", "docx", "wps", "xls", "xlsx", "et", "ppt", "pptx", "dps"));

    private FormatChecker() {
    }

    public static boolean isSupported(String path) {
        if (path == null) {
            return false;
        }
        int dot = path.lastIndexOf('.');
        return dot >= 0 && SUPPORTED.contains(path.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    /** True when the file exists and its format is supported; a null path gives false. */
    public static boolean check(String path, Context context) {
        return path != null && new File(path).isFile() && isSupported(path);
    }
}
