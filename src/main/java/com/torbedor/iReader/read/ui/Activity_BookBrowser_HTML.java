// Stand-in: the HTML/CHM reading engine is not rebuilt.
package com.torbedor.iReader.read.ui;

/**
 * Stand-in for the HTML/CHM reader screen; shows the opened file like the text reader stand-in.
 */
public class Activity_BookBrowser_HTML extends Activity_BookBrowser_TXT {
}
