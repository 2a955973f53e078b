package com.torbedor.iReader.theme;

/**
 * The app's colour theme: colours looked up through the current skin.
 */
public interface ITheme {
    int loadColor(int colorRes);
}
