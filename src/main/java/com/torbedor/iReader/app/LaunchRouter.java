/*
 * Chooses where the app lands at launch from a saved launch state and the time since the last
 * launch. The state is written by setLaunchState and read back under the same preference key. The
 * last-launch time is read from SPHelperTemp. routeLaunch always starts the given intent,
 * sometimes adding a book store or cartoon extra, and for the recent-book state it then opens the
 * last book by its saved id.
 */
package com.torbedor.iReader.app;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;

import reader.BookOpener;

public class LaunchRouter {
    /**
     * Values stored by setLaunchState; routeLaunch acts only on BOOK_STORE, RECENT_BOOK and
     * CARTOON, and any other value just starts the intent with no extra.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_BOOK_STORE = 1;
    public static final int STATE_RECENT_BOOK = 2;
    public static final int STATE_CARTOON = 3;
    public static final int STATE_OTHER = 4;

    public static void setLaunchState(int state) {
        SPHelper.getInstance().setInt("state_lanuch_state", state);
    }

    public static void routeLaunch(Activity mContext, Intent intent) {
        if (intent == null) {
            return;
        }
        // An intent that carries data resets the saved state to NONE before it is read, so such
        // launches never get a book store, cartoon or recent-book route from an older state.
        if (intent.getData() != null) {
            setLaunchState(STATE_NONE);
        }
        // 启动状态与上次启动时间
        int launchState = SPHelper.getInstance().getInt("state_lanuch_state", 0);
        long lastLaunchTime = SPHelperTemp.getInstance().getLong("lastLaunchTime", 0);
        // A zero last-launch time forces the book store state.
        if (lastLaunchTime == 0) {
            launchState = STATE_BOOK_STORE;
        }

        if (SPHelper.getInstance().getBoolean("isUseColdLaunch", true)) {
            // Elapsed whole hours, truncated at each division: 30.5 hours since the last launch
            // gives 30, which falls into the 24 to 72 hour branch.
            long time = ((System.currentTimeMillis() - lastLaunchTime) / 1000) / 60 / 60;
            if (time >= 24 && time < 72) {
                if (launchState == STATE_RECENT_BOOK) {
                    // The main intent is started before the last book is opened; an id of -1 is
                    // passed on to the query when no recent book was saved.
                    mContext.startActivity(intent);
                    // 打开最后一本书
                    long bookID = SPHelperTemp.getInstance().getLong(
                            "shake_sort_rencent_book", -1);
                    BookOpener.openBook(mContext, DBAdapter.getInstance().queryBookWithHolder(bookID));
                } else if (launchState == STATE_CARTOON) {
                    intent.putExtra("shake_to_cartoon", true);
                    mContext.startActivity(intent);
                } else {
                    intent.putExtra("shake_to_book_store", true);
                    mContext.startActivity(intent);
                }
            } else if (time >= 72) {
                intent.putExtra("shake_to_book_store", true);
                mContext.startActivity(intent);
            } else {
                // Under 24 hours the saved state decides, the same as when cold launch is turned
                // off.
                if (launchState == STATE_BOOK_STORE) {
                    intent.putExtra("shake_to_book_store", true);
                } else if (launchState == STATE_CARTOON) {
                    intent.putExtra("shake_to_cartoon", true);
                }
                mContext.startActivity(intent);

                if (launchState == STATE_RECENT_BOOK) {
                    // 打开最后一本书
                    long bookID = SPHelperTemp.getInstance().getLong(
                            "shake_sort_rencent_book", -1);
                    BookOpener.openBook(mContext, DBAdapter.getInstance().queryBookWithHolder(bookID));
                }
            }
        } else {
            if (launchState == STATE_BOOK_STORE)
                intent.putExtra("shake_to_book_store", true);
            else if (launchState == STATE_CARTOON) {
                intent.putExtra("shake_to_cartoon", true);
            }
            mContext.startActivity(intent);
            if (launchState == STATE_RECENT_BOOK) {
                // 打开最后一本书
                long bookID = SPHelperTemp.getInstance().getLong(
                        "shake_sort_rencent_book", -1);
                BookOpener.openBook(mContext, DBAdapter.getInstance().queryBookWithHolder(bookID));
            }
        }
    }
}
