/*
 * Keeps, in memory only, the chapter ids marked in each edit mode, with one set per edit key. Both
 * methods lock on the class, so calls from different threads share one consistent map.
 */
package com.torbedor.iReader.cartoon.ui;

import java.util.HashMap;
import java.util.HashSet;

/** Chapters picked in an edit mode (e.g. "Cartoon_Download_Edit"), kept while the app runs. */
final class CartoonEditPrefs {
    private static final HashMap<String, HashSet<Integer>> SELECTED = new HashMap<>();

    private CartoonEditPrefs() {
    }

    static synchronized boolean isSelected(String editKey, int chapterId) {
        HashSet<Integer> set = SELECTED.get(editKey);
        return set != null && set.contains(chapterId);
    }

    /**
     * Creates the key's set on first use, so even deselecting under an unknown key leaves an empty
     * set behind. Selecting the same chapter twice keeps a single entry.
     */
    static synchronized void setSelected(String editKey, int chapterId, boolean selected) {
        HashSet<Integer> set = SELECTED.get(editKey);
        if (set == null) {
            set = new HashSet<>();
            SELECTED.put(editKey, set);
        }
        if (selected) {
            set.add(chapterId);
        } else {
            set.remove(chapterId);
        }
    }
}
