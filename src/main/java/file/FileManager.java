package file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copy and delete for backup and cache cleaning; a long delete can be cancelled.
 */
public class FileManager {
    private volatile boolean mCanceled;

    public FileManager() {
    }

    public void setCanceled(boolean canceled) {
        mCanceled = canceled;
    }

    /** Copies src over dest, creating dest's directory; false when the copy fails. */
    public boolean copyFile(File src, File dest) {
        if (src == null || !src.isFile()) {
            return false;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    /** Deletes a file, or a directory's content and, when deleteSelf, the directory too. */
    public boolean delete(String path, boolean deleteSelf) {
        File file = new File(path);
        if (file.isDirectory()) {
            return deleteDirectory(path, deleteSelf);
        }
        return deleteFile(file);
    }

    /** Deletes the directory's content and, when deleteSelf, the directory; stops when cancelled. */
    public boolean deleteDirectory(String path, boolean deleteSelf) {
        return path != null && deleteTree(new File(path), deleteSelf);
    }

    private boolean deleteTree(File dir, boolean deleteSelf) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (mCanceled) {
                    return false;
                }
                if (f.isDirectory() ? !deleteTree(f, true) : !f.delete()) {
                    return false;
                }
            }
        }
        return !deleteSelf || dir.delete();
    }
}
