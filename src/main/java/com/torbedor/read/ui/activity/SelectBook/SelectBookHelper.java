/*
 * Fetches the initial book list through ApiRequest and parses the reply's list into
 * InitialBooksBody entries. It stores them as one JSON array string in private preferences. The
 * stored objects use the same keys that the parser reads.
 */
package com.torbedor.read.ui.activity.SelectBook;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.InitialBooksBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

import presenter.ApiRequest;

/**
 * Keeps the initial books offered to the user's shelf (in preferences). On the first launch the
 * list comes from the server; later the shelf's recommendations replace it.
 */
public class SelectBookHelper {

    private static final String PREFS = "select_book";
    private static final String KEY_BOOKS = "books";

    /** First launch: asks the server for the initial books. */
    public static void init() {
        ApiRequest.get("/store/book/initial", new HashMap<>(), body -> {
            // A null body stores nothing, so the previously saved list stays.
            if (body != null) {
                setBookList(parse(body).books);
            }
        });
    }

    /**
     * Synchronized so that concurrent writers replace the stored array one at a time.
     */
    public static synchronized void setBookList(List<InitialBooksBody.Book> books) {
        JSONArray array = new JSONArray();
        try {
            for (InitialBooksBody.Book book : books) {
                JSONObject json = new JSONObject();
                json.put("id", book.id);
                json.put("type", book.type);
                json.put("name", book.name);
                json.put("file_name", book.fileName);
                json.put("download_url", book.downloadUrl);
                array.put(json);
            }
        } catch (JSONException e) {
            // One bad entry drops the whole update; the saved array is left unchanged.
            return;
        }
        // An empty list stores "[]"; apply writes the preferences in the background.
        prefs().edit().putString(KEY_BOOKS, array.toString()).apply();
    }

    private static InitialBooksBody parse(JSONObject body) {
        InitialBooksBody result = new InitialBooksBody();
        JSONArray list = body.optJSONArray("list");
        // No list gives an empty result rather than null.
        if (list == null) {
            return result;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject json = list.optJSONObject(i);
            // Entries that are not objects are skipped; missing fields default to 0 or an empty
            // string.
            if (json == null) {
                continue;
            }
            InitialBooksBody.Book book = new InitialBooksBody.Book();
            book.id = json.optInt("id");
            book.type = json.optInt("type");
            book.name = json.optString("name");
            book.fileName = json.optString("file_name");
            book.downloadUrl = json.optString("download_url");
            result.books.add(book);
        }
        return result;
    }

    private static SharedPreferences prefs() {
        return APP.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
