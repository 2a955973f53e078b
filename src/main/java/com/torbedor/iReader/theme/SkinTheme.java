package com.torbedor.iReader.theme;

import android.content.Context;

/**
 * Theme of a reader skin (a folder under the skins directory, or the built-in one).
 */
public class SkinTheme extends AbsTheme {
    public SkinTheme(String skinName, Context context) {
        super(skinName, context);
    }
}
