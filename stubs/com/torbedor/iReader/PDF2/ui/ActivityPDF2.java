// Stand-in of the PDF plug-in's reader (its code and engine are not part of this source), under the name the app looks up.
package com.torbedor.iReader.PDF2.ui;

import com.torbedor.iReader.plugin.standin.PluginStandInPage;

/** The PDF plug-in's reader page; ProxyFragmentActivity hosts it with the file to show. */
public class ActivityPDF2 extends PluginStandInPage {
}
