package gift;

/**
 * Whether the new-user gift popup is on screen.
 */
public final class NewUserGiftState {
    public static boolean isShowing;

    private NewUserGiftState() {
    }
}
