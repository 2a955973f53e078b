package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.local.fileindex.BookHelper;
import com.torbedor.iReader.local.fileindex.LocalFileItem;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

/**
 * Entries of the folder browser.
 */
public final class FileData {

    private FileData() {
    }

    /**
     * One folder entry (a folder or a file), or a section header row (itemType 1, only
     * sectionTitle set). onShelf marks an entry picked for an action, marked one already in the
     * book database.
     */
    public static class BookFormat {
        public boolean onShelf;
        public boolean marked;
        /** File name with extension. */
        public String name;
        public File file;
        public long fileSize;
        public String sectionTitle;
        /** 0 entry, 1 section header. */
        public int itemType;
        /** LocalFileItem.TYPE_* of the file's extension; TYPE_NONE for folders and unknown files. */
        public int type;
        private boolean directory;

        public BookFormat() {
        }

        public BookFormat(File file) {
            updateFile(file, null);
        }

        /** Points the entry at another file; newName null takes the file's own name. */
        public void updateFile(File newFile, String newName) {
            file = newFile;
            name = newName != null ? newName : newFile.getName();
            directory = newFile.isDirectory();
            fileSize = directory ? 0 : newFile.length();
            type = directory ? LocalFileItem.TYPE_NONE : BookHelper.BookFormat.getTypeByExt(FILE.getExt(name));
        }

        public String getPath() {
            return file == null ? null : file.getAbsolutePath();
        }

        /** The name without extension (folder names whole). */
        public String getName() {
            return directory ? name : FILE.getNameNoPostfix(name);
        }

        /** The folder holding the entry, ending with "/". */
        public String getParentPath() {
            String path = getPath();
            return path == null ? null : path.substring(0, path.lastIndexOf('/') + 1);
        }

        public boolean isDirectory() {
            return directory;
        }

        public boolean isBook() {
            return !directory && type != LocalFileItem.TYPE_NONE;
        }

        /** Header rows and entries without a file. */
        public boolean isSpecial() {
            return itemType != 0 || file == null;
        }
    }
}
