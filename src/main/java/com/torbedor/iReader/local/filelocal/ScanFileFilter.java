/*
 * Builds scan results as a side effect of File.listFiles: each entry the suffix filter accepts is
 * wrapped in a BookFormat, added to the shared results list and reported through the scanner's
 * callback. The scanner's cancelled flag and fileCount are shared state, and fileCount rises only
 * for entries that isBook accepts.
 */
package com.torbedor.iReader.local.filelocal;

import java.io.File;
import java.util.ArrayList;

class ScanFileFilter extends FileOperations.SuffixFilter {

    final ArrayList results;
    final DirectoryScanner scanner;

    ScanFileFilter(DirectoryScanner scanner, String[] extensions, boolean includeDirs, ArrayList results) {
        super(extensions, includeDirs);
        this.scanner = scanner;
        this.results = results;
    }

    @Override
    public boolean accept(File file, String filename) {
        if (scanner.cancelled) {
            return false;
        }
        boolean isBook = super.accept(file, filename);
        if (isBook) {
            if (scanner.cancelled) {
                return false;
            }
            // Readability is tested on currentFile, the SuffixFilter field, after super.accept has
            // run; an unreadable entry is neither collected nor reported.
            if (!currentFile.canRead()) {
                return false;
            }
            FileData.BookFormat bookFormat = new FileData.BookFormat(currentFile);
            results.add(bookFormat);
            if (bookFormat.isBook()) {
                scanner.fileCount++;
            }
            if (scanner.callback != null) {
                scanner.callback.onFileScanned(bookFormat, scanner.fileCount);
            }
        }
        return isBook;
    }
}
