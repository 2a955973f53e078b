package textcheck;

/**
 * Checks on texts.
 */
public final class NameChecker {
    private NameChecker() {
    }

    /** Null, empty or only white space. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Holds something other than white space. */
    public static boolean isValid(String s) {
        return !isBlank(s);
    }
}
