package fileutil;

import java.io.File;
import java.io.IOException;

/**
 * Deletes a directory tree.
 */
public final class FileManager {
    private FileManager() {
    }

    /** Deletes the directory and all it holds; throws when something cannot be deleted. */
    public static void deleteDirectory(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDirectory(f);
                } else if (!f.delete()) {
                    throw new IOException("cannot delete " + f);
                }
            }
        }
        if (dir.exists() && !dir.delete()) {
            throw new IOException("cannot delete " + dir);
        }
    }
}
