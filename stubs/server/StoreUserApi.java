// Stand-in of the app's server, the store's per-user lists: coupons, vouchers, charge records, book lists, and welfare pages, answered from the server's memory.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each user's coupons, vouchers and charge records (none while billing stays unpaid), the book
 * lists (a created list is found by the next search), the welfare tasks and new-book activities.
 */
final class StoreUserApi {
    private static final String[] WELFARE_TITLES = {"", "New user welfare", "Welfare tasks", "Daily welfare", "New book welfare"};

    private final StandInServer server;
    private final Map<String, List<JSONObject>> coupons = new ConcurrentHashMap<>();
    private final Map<String, List<JSONObject>> vouchers = new ConcurrentHashMap<>();
    private final Map<String, List<JSONObject>> charges = new ConcurrentHashMap<>();
    private final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    /** Welfare tasks: id, page type (1 new user, 2 tasks, 3 daily), name, reward. */
    private final List<String[]> tasks = new ArrayList<>();
    /** New-book activities (page type 4 and the draw pages): id, title, the ids of their books. */
    private final List<String[]> activities = new ArrayList<>();

    StoreUserApi(StandInServer server) {
        this.server = server;
        try {
            seed();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        server.route("/account/coupon/list", this::couponList);
        server.route("/account/voucher/list", call -> StandInServer.ok(new JSONObject().put("list", grouped(listOf(vouchers, call)))));
        server.route("/account/charge/list", call -> StandInServer.ok(new JSONObject().put("list", new JSONArray(listOf(charges, call)))));
        server.route("/booklist/search", this::searchBookLists);
        server.route("/booklist/submit", this::submitBookList);
        server.route("/welfare/page", this::welfarePage);
        server.route("/welfare/task", this::welfareTask);
        server.route("/welfare/activity", this::welfareActivity);
    }

    private void seed() throws JSONException {
        coupons.put("reader1", List.of(
                coupon("c1", "Novel coupon", 50, 0, 2, "0_1_3", "2030-01-31"),
                coupon("c2", "River Road coupon", 30, 0, 1, "book,1001", "2030-02-28"),
                coupon("c3", "Welcome coupon", 20, 2, 0, "", "2020-12-31")));
        vouchers.put("reader1", List.of(
                voucher(1, 1, 50, "2024-05-02", "2030-06-01"),
                voucher(4, 2, 10, "2024-04-11", "2024-05-11")));
        tasks.add(new String[]{"1", "1", "Log in on your first day", "20 vouchers"});
        tasks.add(new String[]{"2", "2", "Read for 30 minutes", "10 vouchers"});
        tasks.add(new String[]{"3", "2", "Share a book", "5 vouchers"});
        tasks.add(new String[]{"4", "3", "Sign in today", "5 vouchers"});
        activities.add(new String[]{"7", "New books of the week", "1002", "1003"});
        bookList("Rivers and seas", "Reader Two", "travel", "Books that follow the water.", "1001");
    }

    private static JSONObject coupon(String id, String name, int value, int status, int limitType, String limitValue, String expire) throws JSONException {
        return new JSONObject().put("id", id).put("name", name).put("value", value).put("status", status)
                .put("voucher_limit_type", limitType).put("voucher_limit_value", limitValue).put("expire_time", expire);
    }

    private static JSONObject voucher(int giftType, int useStatus, int value, String got, String expires) throws JSONException {
        return new JSONObject().put("type", 0).put("gift_type", giftType).put("use_status", useStatus).put("value", value)
                .put("available_date", got).put("expiration_time", expires);
    }

    private JSONObject bookList(String name, String nick, String tag, String description, String... books) throws JSONException {
        JSONObject list = new JSONObject().put("id", String.valueOf(server.bookLists.size() + 1)).put("name", name).put("userNick", nick)
                .put("userLevel", 1).put("tag", tag).put("description", description).put("bookCount", books.length)
                .put("collectCount", 0).put("likeCount", 0).put("books", new JSONArray(List.of(books)));
        server.bookLists.add(list);
        return list;
    }

    private static List<JSONObject> listOf(Map<String, List<JSONObject>> byUser, StandInServer.Call call) {
        return byUser.getOrDefault(call.user(), List.of());
    }

    /** Coupons of the user: "expired" those no longer usable (status not 0), "acquired" all. */
    private StandInServer.Reply couponList(StandInServer.Call call) throws JSONException {
        if (call.user().isEmpty()) {
            return StandInServer.fail(401, "not logged in");
        }
        boolean expired = "expired".equals(call.get("type"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject coupon : listOf(coupons, call)) {
            if (!expired || coupon.optInt("status") != 0) {
                list.add(coupon);
            }
        }
        return StandInServer.ok(StandInServer.pageOf(list, call.getInt("page", 1), call.getInt("size", 20)));
    }

    /** The vouchers, newest first, each month led by a header row (type 1, its month as available_date). */
    private static JSONArray grouped(List<JSONObject> items) throws JSONException {
        List<JSONObject> sorted = new ArrayList<>(items);
        sorted.sort((a, b) -> b.optString("available_date").compareTo(a.optString("available_date")));
        JSONArray rows = new JSONArray();
        String month = null;
        for (JSONObject item : sorted) {
            String itemMonth = item.optString("available_date").substring(0, 7);
            if (!itemMonth.equals(month)) {
                month = itemMonth;
                rows.put(new JSONObject().put("type", 1).put("available_date", month));
            }
            rows.put(item);
        }
        return rows;
    }

    private StandInServer.Reply searchBookLists(StandInServer.Call call) throws JSONException {
        String keyword = call.get("keyword").toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject list : server.bookLists) {
            String text = (list.optString("name") + " " + list.optString("tag") + " " + list.optString("description")).toLowerCase(Locale.ROOT);
            if (text.contains(keyword)) {
                found.add(list);
            }
        }
        JSONObject page = StandInServer.pageOf(found, call.getInt("page", 1), call.getInt("size", 20));
        return StandInServer.ok(new JSONObject().put("data", page.getJSONArray("list")).put("total", found.size()));
    }

    /** type 1 creates a list of the user's, type 2 records a request for one. */
    private StandInServer.Reply submitBookList(StandInServer.Call call) throws JSONException {
        StandInServer.User user = server.getUser(call.user());
        if (user == null) {
            return StandInServer.fail(401, "Please log in first");
        }
        String name = call.get("name").trim();
        if (name.isEmpty()) {
            return StandInServer.fail(1, "The list needs a name");
        }
        String books = call.get("books");
        if ("2".equals(call.get("type"))) {
            requests.add(new JSONObject().put("user", user.name).put("name", name).put("description", call.get("description")));
            return StandInServer.ok(new JSONObject().put("data", new JSONArray()).put("total", 0));
        }
        JSONObject list = bookList(name, user.nick, "", call.get("description"), books.isEmpty() ? new String[0] : books.split(","));
        return StandInServer.ok(new JSONObject().put("data", new JSONArray().put(list)).put("total", 1));
    }

    /** Welfare page of a type: the tasks of types 1-3, the new-book activities of type 4. */
    private StandInServer.Reply welfarePage(StandInServer.Call call) throws JSONException {
        int type = call.getInt("type", 0);
        if (type < 1 || type > 4) {
            return StandInServer.fail(1, "no such welfare page");
        }
        JSONArray items = new JSONArray();
        if (type == 4) {
            for (String[] activity : activities) {
                items.put(item(activity[1], bookNames(activity)));
            }
        }
        for (String[] task : tasks) {
            if (task[1].equals(String.valueOf(type))) {
                items.put(item(task[2], "Reward: " + task[3]));
            }
        }
        return StandInServer.ok(new JSONObject().put("title", WELFARE_TITLES[type]).put("items", items));
    }

    private StandInServer.Reply welfareTask(StandInServer.Call call) throws JSONException {
        for (String[] task : tasks) {
            if (task[0].equals(call.get("id"))) {
                JSONArray items = new JSONArray().put(item("Reward", task[3])).put(item("Part of", WELFARE_TITLES[Integer.parseInt(task[1])]));
                return StandInServer.ok(new JSONObject().put("title", task[2]).put("items", items));
            }
        }
        return StandInServer.fail(1, "no such task");
    }

    /** A new-book activity with its books, or only the one book_id names. */
    private StandInServer.Reply welfareActivity(StandInServer.Call call) throws JSONException {
        for (String[] activity : activities) {
            if (activity[0].equals(call.get("id"))) {
                JSONArray items = new JSONArray();
                for (int i = 2; i < activity.length; i++) {
                    StandInServer.Book book = server.getBook(activity[i]);
                    if (call.get("book_id").isEmpty() || activity[i].equals(call.get("book_id"))) {
                        items.put(item(book.name + " by " + book.author, book.description));
                    }
                }
                return StandInServer.ok(new JSONObject().put("title", activity[1]).put("items", items));
            }
        }
        return StandInServer.fail(1, "no such activity");
    }

    private String bookNames(String[] activity) {
        List<String> names = new ArrayList<>();
        for (int i = 2; i < activity.length; i++) {
            names.add(server.getBook(activity[i]).name);
        }
        return String.join(", ", names);
    }

    private static JSONObject item(String name, String desc) throws JSONException {
        return new JSONObject().put("name", name).put("desc", desc);
    }
}
