package util;

/**
 * Checks on names and other texts.
 */
public final class NameChecker {
    private NameChecker() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Null, empty or only white space. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Holds something other than white space. */
    public static boolean isValid(String s) {
        return !isBlank(s);
    }

    /** The name made usable as a file name: \ / : * ? " < > | become '_'; null gives "". */
    public static String checkName(String name) {
        return name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }
}
