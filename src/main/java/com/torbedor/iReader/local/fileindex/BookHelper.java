/*
 * BookFormat reduces a shelf BookItem to its path and two flags that are fixed when the object is
 * built, so later changes to the BookItem do not show through. Its static getTypeByExt maps a file
 * extension to a LocalFileItem type constant and is case-insensitive, accepting the extension with
 * or without a leading dot. The class itself is never instantiated, because its only constructor
 * is private.
 */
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
            // The path, built-in flag and online flag are copied once here and never updated
            // afterwards.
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

        /** LocalFileItem.TYPE_* of a file extension (with or without the dot); TYPE_NONE when unknown. */
        public static int getTypeByExt(String ext) {
            // A null extension returns TYPE_NONE instead of throwing on toLowerCase.
            if (ext == null) {
                return LocalFileItem.TYPE_NONE;
            }
            // Locale.US keeps the lowering independent of the device language, so "EPUB" always
            // becomes "epub", even in locales with different letter case rules.
            String e = ext.toLowerCase(Locale.US);
            // Only a single leading dot is removed and no whitespace is trimmed: ".PDF" gives
            // TYPE_PDF, while "..pdf" or " pdf" fall through to TYPE_NONE.
            if (e.startsWith(".")) {
                e = e.substring(1);
            }
            switch (e) {
                case "txt":
                    return LocalFileItem.TYPE_TXT;
                case "chm":
                    return LocalFileItem.TYPE_CHM;
                // Both "htm" and "html" map to the same TYPE_HTML.
                case "htm":
                case "html":
                    return LocalFileItem.TYPE_HTML;
                case "umd":
                    return LocalFileItem.TYPE_UMD;
                case "ebk2":
                    return LocalFileItem.TYPE_EBK2;
                case "epub":
                    return LocalFileItem.TYPE_EPUB;
                case "ebk3":
                    return LocalFileItem.TYPE_EBK3;
                case "pdf":
                    return LocalFileItem.TYPE_PDF;
                case "doc":
                    return LocalFileItem.TYPE_DOC;
                case "docx":
                    return LocalFileItem.TYPE_DOCX;
                case "wps":
                    return LocalFileItem.TYPE_WPS;
                case "xls":
                    return LocalFileItem.TYPE_XLS;
                case "xlsx":
                    return LocalFileItem.TYPE_XLSX;
                case "et":
                    return LocalFileItem.TYPE_ET;
                case "ppt":
                    return LocalFileItem.TYPE_PPT;
                case "pptx":
                    return LocalFileItem.TYPE_PPTX;
                case "dps":
                    return LocalFileItem.TYPE_DPS;
                case "mobi":
                    return LocalFileItem.TYPE_MOBI;
                // The empty string and any extension not listed here, such as "zip", end up as
                // TYPE_NONE.
                default:
                    return LocalFileItem.TYPE_NONE;
            }
        }
    }
}
