// Stand-in of the app's server, home, first launch, config and messages: the calls of this area, answered from the server's memory.
package server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** First-launch books, the client config and each user's messages with their unread counts. */
final class HomeApi {
    /** Scope of the message centre's user tab (replies, likes); "0" is the system tab. */
    private static final String SCOPE_USER = "1";

    private static final class Message {
        final int id;
        final String scope;
        final String category;
        final String action;
        final String content;
        final String nick;
        final String url;
        final long time;
        boolean read;

        Message(int id, String scope, String category, String action, String content, String nick, String url, long time) {
            this.id = id;
            this.scope = scope;
            this.category = category;
            this.action = action;
            this.content = content;
            this.nick = nick;
            this.url = url;
            this.time = time;
        }

        JSONObject toJson() throws Exception {
            return new JSONObject().put("id", id).put("category", category).put("action", action)
                    .put("content", content).put("user_nick", nick).put("avatar", "").put("url", url)
                    .put("create_time", time);
        }
    }

    private final StandInServer server;
    private final Map<String, String> config = new HashMap<>();
    private final Map<String, List<Message>> messages = new HashMap<>();
    private int nextId = 1;

    HomeApi(StandInServer server) {
        this.server = server;
        config.put("fid", "1");
        config.put("language", "en");
        config.put("area", "US");
        long day = 24 * 3600;
        long now = System.currentTimeMillis() / 1000;
        add("reader1", SCOPE_USER, "remind", "comment_book_reply", "Loved the ending too!", "Reader Two",
                "native://bookdetail?id=1001&name=The%20River%20Road", now - day);
        add("reader1", "0", "system", "coupon", "New coupons are waiting in your account.", "",
                "native://mycoupon", now - 2 * day);
        add("reader2", SCOPE_USER, "remind", "comment_book_favour", "", "Reader One",
                "native://bookdetail?id=1002&name=Night%20Garden", now - day);
        // reader2 has read every day for a month: one reminder a day, more than a page of them.
        for (int i = 1; i <= 30; i++) {
            add("reader2", "0", "system", "read_reminder", "Day " + i + " in a row: keep reading!", "",
                    "native://vip", now - (31 - i) * day);
        }
        server.route("/store/book/initial", call -> initialBooks());
        server.route("/common/config", call -> StandInServer.ok(new JSONObject(config)));
        server.route("/message/list", call -> {
            List<Message> list = of(call.user());
            if (list == null) {
                return notSignedIn();
            }
            synchronized (this) {
                List<Message> scoped = new ArrayList<>();
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).scope.equals(call.get("scope"))) {
                        scoped.add(list.get(i));
                    }
                }
                List<JSONObject> items = new ArrayList<>();
                for (Message m : scoped) {
                    items.add(m.toJson());
                }
                int page = call.getInt("page", 1);
                int size = call.getInt("size", 20);
                // The listed messages count as read.
                int from = Math.min(scoped.size(), (Math.max(page, 1) - 1) * size);
                for (Message m : scoped.subList(from, Math.min(scoped.size(), from + size))) {
                    m.read = true;
                }
                return StandInServer.ok(StandInServer.pageOf(items, page, size));
            }
        });
        server.route("/message/clear", call -> {
            List<Message> list = of(call.user());
            if (list == null) {
                return notSignedIn();
            }
            synchronized (this) {
                list.removeIf(m -> m.scope.equals(call.get("scope")));
            }
            return StandInServer.ok(null);
        });
        server.route("/message/delete", call -> {
            List<Message> list = of(call.user());
            if (list == null) {
                return notSignedIn();
            }
            synchronized (this) {
                if (!list.removeIf(m -> m.id == call.getInt("id", 0) && m.scope.equals(call.get("scope")))) {
                    return StandInServer.fail(404, "no such message");
                }
            }
            return StandInServer.ok(null);
        });
        server.route("/message/unread", call -> {
            List<Message> list = of(call.user());
            if (list == null) {
                return notSignedIn();
            }
            int user = 0;
            int system = 0;
            synchronized (this) {
                for (Message m : list) {
                    if (!m.read && SCOPE_USER.equals(m.scope)) {
                        user++;
                    } else if (!m.read) {
                        system++;
                    }
                }
            }
            return StandInServer.ok(new JSONObject().put("user_count", user).put("system_count", system));
        });
    }

    private synchronized void add(String user, String scope, String category, String action, String content, String nick,
                                  String url, long time) {
        messages.computeIfAbsent(user, k -> new ArrayList<>())
                .add(new Message(nextId++, scope, category, action, content, nick, url, time));
    }

    /** The user's messages, oldest first; null for no known account. */
    private synchronized List<Message> of(String user) {
        return server.getUser(user) == null ? null : messages.computeIfAbsent(user, k -> new ArrayList<>());
    }

    private StandInServer.Reply initialBooks() throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (StandInServer.Book book : server.getBooks()) {
            list.add(new JSONObject().put("id", Integer.parseInt(book.id)).put("type", 0).put("name", book.name)
                    .put("file_name", book.fileName()).put("download_url", server.getBaseUrl() + book.filePath()));
        }
        return StandInServer.ok(StandInServer.pageOf(list, 1, list.size()));
    }

    private static StandInServer.Reply notSignedIn() throws Exception {
        return StandInServer.fail(401, "not signed in");
    }
}
