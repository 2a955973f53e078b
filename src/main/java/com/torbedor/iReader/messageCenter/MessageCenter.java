package com.torbedor.iReader.messageCenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import model.MessageInfo;
import presenter.ApiRequest;

/**
 * Keeps the unread message entries (by key, e.g. "open://message") in memory and in preferences,
 * and tells its listeners when they change: the page listener gets the entries and returns the
 * unread count, which then goes to the red-dot listener of the home tab bar.
 */
public class MessageCenter {

    private static final String PREFS = "message_center";

    private static MessageCenter instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Map<String, MessageInfo> messages;
    private OnMessageChangeListener listener;
    private OnRedDotListener redDotListener;
    private int unreadCount = -1;

    /** Gets the message entries; returns the unread count to show, or -1 for none. */
    public interface OnMessageChangeListener {
        int onMessageChanged(Map<String, MessageInfo> messages);
    }

    /** Gets the unread count: -1 hides the dot, 0 shows a plain dot. */
    public interface OnRedDotListener {
        void onRedDotChanged(int count);
    }

    public static synchronized MessageCenter getInstance() {
        if (instance == null) {
            instance = new MessageCenter();
        }
        return instance;
    }

    /** Loads the stored entries and, for a signed-in user, asks the server for the unread counts. */
    public synchronized void init() {
        load();
        if (Account.getInstance().isLogin()) {
            ApiRequest.get("/message/unread", new HashMap<>(), body -> {
                if (body != null) {
                    MessageInfo info = new MessageInfo();
                    info.userCount = body.optInt("user_count");
                    info.systemCount = body.optInt("system_count");
                    saveMessageInfo("open://message", info);
                }
            });
        }
    }

    /** Drops the in-memory copy; the next read loads the entries from preferences again. */
    public synchronized void clear() {
        messages = null;
    }

    public void setListener(OnMessageChangeListener listener) {
        this.listener = listener;
    }

    public void setRedDotListener(OnRedDotListener listener) {
        this.redDotListener = listener;
        if (listener != null) {
            listener.onRedDotChanged(unreadCount);
        }
    }

    public synchronized MessageInfo getMessage(String key) {
        return load().get(key);
    }

    public MessageInfo getMessageInfo(String key) {
        return getMessage(key);
    }

    /** Stores the entry (badge shown while its total is above 0) and notifies the listeners. */
    public void saveMessageInfo(String key, MessageInfo info) {
        info.total = info.userCount + info.systemCount;
        info.count = info.total;
        info.show = info.total > 0;
        synchronized (this) {
            load().put(key, info);
            save(key, info);
        }
        mainHandler.post(this::notifyChanged);
    }

    public void setUnreadCount(int count) {
        unreadCount = count;
        if (redDotListener != null) {
            redDotListener.onRedDotChanged(count);
        }
    }

    private void notifyChanged() {
        Map<String, MessageInfo> copy;
        synchronized (this) {
            copy = new HashMap<>(load());
        }
        int count;
        if (listener != null) {
            count = listener.onMessageChanged(copy);
        } else {
            MessageInfo info = copy.get("open://message");
            count = info != null && info.show ? (info.style == 0 ? 1 : info.count) : -1;
        }
        setUnreadCount(count);
    }

    private SharedPreferences prefs() {
        return APP.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private Map<String, MessageInfo> load() {
        if (messages == null) {
            messages = new HashMap<>();
            for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
                try {
                    JSONObject json = new JSONObject(String.valueOf(e.getValue()));
                    MessageInfo info = new MessageInfo();
                    info.userCount = json.optInt("userCount");
                    info.systemCount = json.optInt("systemCount");
                    info.total = json.optInt("total");
                    info.show = json.optBoolean("show");
                    info.style = json.optInt("style");
                    info.count = json.optInt("count");
                    messages.put(e.getKey(), info);
                } catch (JSONException ignored) {
                }
            }
        }
        return messages;
    }

    private void save(String key, MessageInfo info) {
        try {
            JSONObject json = new JSONObject();
            json.put("userCount", info.userCount);
            json.put("systemCount", info.systemCount);
            json.put("total", info.total);
            json.put("show", info.show);
            json.put("style", info.style);
            json.put("count", info.count);
            prefs().edit().putString(key, json.toString()).apply();
        } catch (JSONException ignored) {
        }
    }
}
