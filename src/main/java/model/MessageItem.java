package model;

import com.torbedor.iReader.nativeBookStore.model.LoadMoreBean;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One message of the message centre. category "remind" with a comment_*_favour/reply action is a
 * user message about a comment; anything else is a system message. time is in ms.
 */
public class MessageItem extends LoadMoreBean {
    public int messageId;
    public String category;
    public String action;
    public String content;
    public String userName;
    public String avatarUrl;
    public String url;
    public long time;

    public static MessageItem parse(JSONObject json) {
        MessageItem item = new MessageItem();
        item.messageId = json.optInt("id");
        item.category = json.optString("category");
        item.action = json.optString("action");
        item.content = json.optString("content");
        item.userName = json.optString("user_nick", json.optString("user_name"));
        item.avatarUrl = json.optString("avatar");
        item.url = json.optString("url");
        // The server sends seconds.
        item.time = json.optLong("create_time") * 1000L;
        return item;
    }

    public String getTimeText() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
