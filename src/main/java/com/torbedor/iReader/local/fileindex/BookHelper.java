package com.torbedor.iReader.local.fileindex;

import com.torbedor.iReader.read.Book.BookItem;

import java.util.Locale;

/**
 * Book format helpers: the file type of an extension, and a shelf book as the file index sees it.
 */
public final class BookHelper {

    private BookHelper() {
    }

    public static class BookFormat {
        private final String filePath;
        private final boolean builtIn;
        private final boolean online;

        /** Special shelf records (type 13, e.g. the import placeholder) are built in; store books are online. */
        public BookFormat(BookItem item) {
            filePath = item.mFile;
            builtIn = item.mType == 13;
            online = item.mBookID > 0;
        }

        public boolean isBuiltIn() {
            return builtIn;
        }

        public boolean isOnline() {
            return online;
        }

        public String getFilePath() {
            return filePath;
        }

        /** LocalFileItem.TYPE_* of a file extension (with or without the dot); TYPE_0 when unknown. */
        public static int getTypeByExt(String ext) {
            if (ext == null) {
                return LocalFileItem.TYPE_0;
            }
            String e = ext.toLowerCase(Locale.US);
            if (e.startsWith(".")) {
                e = e.substring(1);
            }
            switch (e) {
                case "txt":
                    return LocalFileItem.TYPE_4;
                case "chm":
                    return LocalFileItem.TYPE_2;
                case "htm":
                case "html":
                    return LocalFileItem.TYPE_3;
                case "umd":
                    return LocalFileItem.TYPE_5;
                case "ebk2":
                    return LocalFileItem.TYPE_8;
                case "epub":
                    return LocalFileItem.TYPE_10;
                case "ebk3":
                    return LocalFileItem.TYPE_11;
                case "pdf":
                    return LocalFileItem.TYPE_12;
                case "doc":
                    return LocalFileItem.TYPE_13;
                case "docx":
                    return LocalFileItem.TYPE_14;
                case "wps":
                    return LocalFileItem.TYPE_15;
                case "xls":
                    return LocalFileItem.TYPE_16;
                case "xlsx":
                    return LocalFileItem.TYPE_17;
                case "et":
                    return LocalFileItem.TYPE_18;
                case "ppt":
                    return LocalFileItem.TYPE_19;
                case "pptx":
                    return LocalFileItem.TYPE_20;
                case "dps":
                    return LocalFileItem.TYPE_21;
                case "mobi":
                    return LocalFileItem.TYPE_22;
                default:
                    return LocalFileItem.TYPE_0;
            }
        }
    }
}
