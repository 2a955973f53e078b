/*
 * Helpers for cartoon books. A book counts as a cartoon when its file path begins with
 * PATH.getCartoonDir(). Saved positions are number strings split on any run of non-digits. They
 * are read as chapter and page, or as album, chapter and page for a cached page file. Opening
 * builds an ActivityCartoon intent carrying the book id, chapter and page extras. It is started
 * from the current activity, from the application context with a new-task flag, or from a fragment
 * for a result.
 */
package com.torbedor.iReader.cartoon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;
import com.torbedor.iReader.read.Book.BookItem;

import java.io.File;

/**
 * Cartoon (comic) books: recognising them, reading their saved position ("chapter,page") and
 * opening them in ActivityCartoon. A cartoon lives in PATH.getCartoonDirFor(albumId).
 */
public final class CartoonGridHelper {
    public static final String EXTRA_BOOK_ID = "bookId";
    public static final String EXTRA_CHAPTER = "chapter";
    public static final String EXTRA_PAGE = "page";

    private CartoonGridHelper() {
    }

    public static boolean isCartoon(long cartoonId) {
        return cartoonId > 0;
    }

    public static boolean isCartoon(BookItem item) {
        return item != null && item.mFile != null && item.mFile.startsWith(PATH.getCartoonDir());
    }

    public static boolean isCartoonBook(BookItem item) {
        return isCartoon(item);
    }

    /**
     * Parses a read position "chapter,page" (any non-digit separates the numbers). Missing parts
     * are 1.
     */
    public static int[] parseReadPosition(String readPosition) {
        int[] position = {1, 1};
        if (readPosition == null) {
            return position;
        }
        // " 12,34" gives parts "12" and "34" and position {12, 34}. ",5" gives an empty first
        // part, which is skipped, so the position is {5, 1}.
        String[] parts = readPosition.trim().split("\\D+");
        int n = 0;
        for (String part : parts) {
            if (part.isEmpty()) {
                continue;
            }
            try {
                position[n] = Integer.parseInt(part);
            } catch (NumberFormatException e) {
                // Parts hold only digits, so this catches only numbers too large for int; parsing
                // stops and the remaining slots stay 1.
                break;
            }
            // Only the first two numbers are used.
            if (++n == 2) {
                break;
            }
        }
        return position;
    }

    public static int[] getCartoonPosition(String readPosition) {
        return parseReadPosition(readPosition);
    }

    /**
     * Cached page file of a saved position "albumId,chapter,page" (cartoon/.cache/), or "" when
     * the position has fewer parts.
     */
    public static String getCartoonPath(String readPosition) {
        if (readPosition == null) {
            return "";
        }
        // Parts are taken in order: "7,2,15" asks for album 7, chapter 2, page 15.
        String[] parts = readPosition.trim().split("\\D+");
        if (parts.length < 3) {
            return "";
        }
        return PATH.getPagePackPath(parts[0], parts[1], parts[2]);
    }

    /**
     * Opens the cartoon whose file or chapter lies in the cartoon folder; false for any other
     * path.
     */
    public static boolean tryOpenCartoon(String filePath) {
        if (filePath == null || !filePath.startsWith(PATH.getCartoonDir())) {
            return false;
        }
        // For "<cartoon dir>42/1" the rest is "42/1" and the album id is 42. With no separator the
        // whole rest is parsed, and a non-numeric id returns false.
        String rest = filePath.substring(PATH.getCartoonDir().length());
        int slash = rest.indexOf(File.separatorChar);
        String albumId = slash > 0 ? rest.substring(0, slash) : rest;
        int bookId;
        try {
            bookId = Integer.parseInt(albumId);
        } catch (NumberFormatException e) {
            return false;
        }
        // Opens at chapter 1, page 1, whichever file inside the album was given.
        openCartoon(bookId, 1, 1);
        return true;
    }

    public static void openCartoon(int bookId, int chapter, int page) {
        open(bookId, chapter, page);
    }

    public static void open(int bookId, int chapter, int page) {
        Activity activity = APP.getCurrActivity();
        // The application context is not an activity, so it needs FLAG_ACTIVITY_NEW_TASK to start
        // one.
        Context context = activity != null ? activity : APP.getAppContext();
        Intent intent = buildIntent(context, bookId, chapter, page);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void open(int bookId, int chapter, int page, int requestCode, Fragment fragment) {
        // When the fragment is missing or detached, this falls back to the plain open, and no
        // result comes back.
        if (fragment == null || fragment.getActivity() == null) {
            open(bookId, chapter, page);
            return;
        }
        fragment.startActivityForResult(buildIntent(fragment.getActivity(), bookId, chapter, page), requestCode);
    }

    /**
     * Cells per row of a cartoon chapter grid: one per 90 dp of screen width, at least 3.
     */
    public static int getColumnCount(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // A 1080 px wide screen at density 3 is 360 dp, which gives 4 columns; 240 dp would give
        // 2, raised to 3.
        int widthDp = (int) (context.getResources().getDisplayMetrics().widthPixels / density);
        return Math.max(3, widthDp / 90);
    }

    private static Intent buildIntent(Context context, int bookId, int chapter, int page) {
        Intent intent = new Intent(context, ActivityCartoon.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        intent.putExtra(EXTRA_CHAPTER, chapter);
        intent.putExtra(EXTRA_PAGE, page);
        return intent;
    }
}
