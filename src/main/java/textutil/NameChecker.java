package textutil;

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
}
