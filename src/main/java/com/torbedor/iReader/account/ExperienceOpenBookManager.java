package com.torbedor.iReader.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

import java.util.HashSet;
import java.util.Set;

/**
 * Per-account record of the books opened for a free trial ("experience"), kept in
 * SharedPreferences under the user name.
 */
public class ExperienceOpenBookManager {
    private static final String PREFS_NAME = "experience_open_book";
    private static final ExperienceOpenBookManager sInstance = new ExperienceOpenBookManager();

    private String mUserName = "";
    private final Set<String> mOpenedBooks = new HashSet<>();

    private ExperienceOpenBookManager() {
    }

    public static ExperienceOpenBookManager getInstance() {
        return sInstance;
    }

    /**
     * Loads the opened-book record of the given user.
     */
    public synchronized void init(String userName) {
        mUserName = userName == null ? "" : userName;
        mOpenedBooks.clear();
        SharedPreferences prefs = APP.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mOpenedBooks.addAll(prefs.getStringSet("books_" + mUserName, new HashSet<String>()));
    }
}
