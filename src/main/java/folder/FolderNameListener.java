package folder;

/**
 * Result of the folder-name dialog: 1 with the entered name, 2 (name null) when cancelled.
 */
public interface FolderNameListener {
    void onResult(int result, String name);
}
