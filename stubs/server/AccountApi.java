// Stand-in of the app's server, sign-in, account, VIP, assets and shelf sync: the calls of this area, answered from the server's memory.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StandInServer.Book;
import server.StandInServer.Call;
import server.StandInServer.Reply;
import server.StandInServer.User;

/** Sign-in (codes, passwords, accounts), the user's balances and profile, VIP, purchase records and the per-user shelf. */
final class AccountApi {
    /** Sign-in errnos, worded by the app's ShareManager.getLoginErrorMessage. */
    static final int EMPTY_FIELD = 30000;
    static final int WRONG_PASSWORD = 30001;
    static final int NO_ACCOUNT = 30002;
    static final int WRONG_CODE = 30003;

    /** A bought part of a book: chapters first..last. */
    private static final class Purchase {
        final String bookId;
        final int first;
        final int last;
        final int coin;
        final String time;

        Purchase(String bookId, int first, int last, int coin, String time) {
            this.bookId = bookId;
            this.first = first;
            this.last = last;
            this.coin = coin;
            this.time = time;
        }

        String rowKey() {
            return bookId + "-" + first + "-" + last;
        }
    }

    private final StandInServer server;
    private final Random random = new Random();
    private final List<JSONObject> products = new ArrayList<>();
    private final Map<String, LocalDate> vipUntil = new ConcurrentHashMap<>();
    private final Map<String, String> orders = new ConcurrentHashMap<>();
    private final Map<String, List<Purchase>> purchases = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> shelves = new ConcurrentHashMap<>();
    private final Map<String, Set<LocalDate>> signDays = new ConcurrentHashMap<>();
    private int lastUserId = 10100;

    AccountApi(StandInServer server) {
        this.server = server;
        product("vip_month", true, "4.99", "6.99", 30, 100);
        product("vip_quarter", false, "12.99", "", 90, 300);
        product("vip_year", false, "44.99", "59.88", 365, 0);
        server.getUser("reader1").coins = 120;
        server.getUser("reader1").vouchers = 30;
        server.getUser("reader1").avatar = "/avatar/10001.png";
        server.putFile("/avatar/10001.png", java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        vipUntil.put("reader2", LocalDate.now().plusDays(20));
        purchases.put("reader1", new CopyOnWriteArrayList<>(List.of(new Purchase("1001", 1, 3, 30, "2024-05-02 10:20"),
                new Purchase("1003", 2, 2, 10, "2024-05-09 21:05"))));
        shelves.put("reader1", new LinkedHashSet<>(List.of("1002")));

        server.route("/account/login/code", this::sendCode);
        server.route("/account/login/phone", this::loginByPhone);
        server.route("/account/login/id", this::loginById);
        server.route("/account/login/check", c -> codeError(c) != 0 ? StandInServer.fail(codeError(c), "") : StandInServer.ok(null));
        server.route("/account/phone/bind", this::bindPhone);
        server.route("/account/password/set", this::setPassword);
        server.route("/account/password/change", this::changePassword);
        server.route("/account/user/balance", c -> withUser(c, u -> new JSONObject().put("coin", u.coins).put("voucher", u.vouchers)));
        server.route("/account/user/profile", c -> withUser(c, u -> {
            u.nick = c.get("nick").isEmpty() ? u.nick : c.get("nick");
            return account(u);
        }));
        server.route("/account/vip/home", c -> StandInServer.ok(new JSONObject().put("vip_info", vipInfo(c.user())).put("products", new JSONArray(products))));
        server.route("/account/vip/user", c -> StandInServer.ok(vipInfo(c.user())));
        server.route("/account/vip/order", this::order);
        server.route("/account/vip/verify", this::verify);
        server.route("/account/vip/rights", this::rights);
        server.route("/account/asset/books", this::assetBooks);
        server.route("/account/asset/records", this::assetRecords);
        server.route("/account/asset/downloads", this::assetDownloads);
        server.route("/account/asset/download_info", this::downloadInfo);
        server.route("/sync/shelf", this::syncShelf);
        server.page("Bookshelf.Cloud", c -> StandInServer.html("Cloud shelf", list(shelfNames(c.user()))));
        server.page("Sign.Index", this::signPage);
        server.page("Task.Index", c -> StandInServer.html("Tasks", list(List.of(
                "Sign in today (5 coins): " + (signDays.getOrDefault(c.user(), Set.of()).contains(LocalDate.now()) ? "done" : "to do"),
                "Bind a phone number: " + (user(c) != null && !user(c).phone.isEmpty() ? "done" : "to do")))));
        server.page("Task.TaskInfo", c -> StandInServer.html("Task " + c.get("taskid"),
                "<p>Sign in every day and read to earn vouchers; VIP members get theirs each month.</p>"));
        server.page("User_GiftCenter.Index", c -> StandInServer.html("Gift centre", "<p>Your vouchers: "
                + (user(c) == null ? 0 : user(c).vouchers) + "</p>" + list(giftNames())));
        server.page("Charge.Index", c -> StandInServer.html("Recharge", "<p>Your coins: " + (user(c) == null ? 0 : user(c).coins)
                + "</p>" + list(List.of("100 coins: 0.99", "500 coins: 4.99", "1200 coins: 9.99")) + "<p>Payment: unpaid (billing is not available).</p>"));
        server.page("User.LegalProvision", c -> StandInServer.html("Terms and privacy",
                "<p>You may read the books you bought on your devices.</p><p>We keep your account name, phone number and shelf to sync them.</p>"));
        server.page("Vip.VipProtocol", c -> StandInServer.html("VIP service agreement", list(productNames())));
        server.page("Vip.VipProblem", c -> StandInServer.html("VIP questions",
                "<p>VIP starts when the payment is confirmed and lasts the days of the offer you chose:</p>" + list(productNames())));
    }

    private void product(String id, boolean subscription, String price, String originalPrice, int days, int gift) {
        JSONArray gifts = new JSONArray(gift > 0 ? List.of(new JSONObject(Map.of("amount", gift))) : List.of());
        products.add(new JSONObject(Map.of("product_id", id, "is_subscription", subscription, "price", price,
                "original_price", originalPrice, "days", days, "gifts", gifts)));
    }

    private User user(Call call) {
        return server.getUser(call.user());
    }

    private interface UserBody {
        Object body(User user) throws Exception;
    }

    private Reply withUser(Call call, UserBody body) throws Exception {
        User user = user(call);
        return user == null ? StandInServer.fail(NO_ACCOUNT, "no account") : StandInServer.ok(body.body(user));
    }

    private static JSONObject account(User user) throws JSONException {
        return new JSONObject().put("user_name", user.name).put("user_id", user.id).put("nick_name", user.nick)
                .put("avatar", user.avatar).put("token", UUID.randomUUID().toString());
    }

    // ---------------------------------------------------------------- sign-in

    private Reply sendCode(Call call) throws JSONException {
        if (call.get("phone").isEmpty()) {
            return StandInServer.fail(EMPTY_FIELD, "empty phone");
        }
        server.setSentCode(call.get("phone"), String.format("%06d", random.nextInt(1000000)));
        return StandInServer.ok(null);
    }

    /** 0 when pcode is the code sent to phone. */
    private int codeError(Call call) {
        if (call.get("phone").isEmpty() || call.get("pcode").isEmpty()) {
            return EMPTY_FIELD;
        }
        return call.get("pcode").equals(server.getSentCode(call.get("phone"))) ? 0 : WRONG_CODE;
    }

    /** The account of the phone, made on its first sign-in. */
    private synchronized User userOfPhone(String phone) {
        User user = server.findUserByPhone(phone);
        if (user == null) {
            user = new User("user" + phone, String.valueOf(++lastUserId), null, phone, "Reader " + phone.substring(Math.max(0, phone.length() - 4)));
            server.addUser(user);
        }
        return user;
    }

    private Reply loginByPhone(Call call) throws JSONException {
        int error = codeError(call);
        return error != 0 ? StandInServer.fail(error, "") : StandInServer.ok(account(userOfPhone(call.get("phone"))));
    }

    private Reply loginById(Call call) throws JSONException {
        String name = call.get("name");
        if (name.isEmpty() || call.get("password").isEmpty()) {
            return StandInServer.fail(EMPTY_FIELD, "empty field");
        }
        User user = server.getUser(name) != null ? server.getUser(name) : server.findUserByPhone(name);
        if (user == null) {
            return StandInServer.fail(NO_ACCOUNT, "no account");
        }
        return call.get("password").equals(user.password) ? StandInServer.ok(account(user)) : StandInServer.fail(WRONG_PASSWORD, "wrong password");
    }

    /** Binds the phone to the signed-in user, or signs in the phone's account. */
    private Reply bindPhone(Call call) throws JSONException {
        int error = codeError(call);
        if (error != 0) {
            return StandInServer.fail(error, "");
        }
        User user = user(call);
        if (user == null) {
            user = userOfPhone(call.get("phone"));
        }
        user.phone = call.get("phone");
        return StandInServer.ok(account(user));
    }

    private Reply setPassword(Call call) throws JSONException {
        int error = codeError(call);
        User user = server.findUserByPhone(call.get("phone"));
        if (error == 0 && user == null) {
            error = NO_ACCOUNT;
        } else if (error == 0 && call.get("password").length() < 6) {
            error = EMPTY_FIELD;
        }
        if (error != 0) {
            return StandInServer.fail(error, "");
        }
        user.password = call.get("password");
        return StandInServer.ok(null);
    }

    private Reply changePassword(Call call) throws JSONException {
        User user = user(call);
        if (user == null) {
            return StandInServer.fail(NO_ACCOUNT, "no account");
        }
        if (call.get("password").length() < 6) {
            return StandInServer.fail(EMPTY_FIELD, "short password");
        }
        if (!call.get("old").equals(user.password)) {
            return StandInServer.fail(WRONG_PASSWORD, "wrong password");
        }
        user.password = call.get("password");
        return StandInServer.ok(null);
    }

    // ---------------------------------------------------------------- VIP

    /** {level, expire_at, remaining_days, is_renew_enabled}; level -1 when not VIP. */
    private JSONObject vipInfo(String userName) throws JSONException {
        LocalDate until = vipUntil.get(userName);
        boolean active = until != null && !until.isBefore(LocalDate.now());
        return new JSONObject().put("level", active ? 1 : -1).put("expire_at", active ? until.toString() : "")
                .put("remaining_days", active ? until.toEpochDay() - LocalDate.now().toEpochDay() : 0).put("is_renew_enabled", false);
    }

    private JSONObject findProduct(String id) throws JSONException {
        for (JSONObject product : products) {
            if (product.getString("product_id").equals(id)) {
                return product;
            }
        }
        return null;
    }

    private Reply order(Call call) throws JSONException {
        if (user(call) == null || findProduct(call.get("product_id")) == null) {
            return StandInServer.fail(NO_ACCOUNT, "no account or product");
        }
        String orderId = "vip" + UUID.randomUUID().toString().substring(0, 8);
        orders.put(orderId, call.user() + " " + call.get("product_id"));
        return StandInServer.ok(new JSONObject().put("order_id", orderId));
    }

    /** A paid order of the user adds its days to the user's VIP. */
    private Reply verify(Call call) throws JSONException {
        String order = orders.remove(call.get("order_id"));
        if (order == null || !order.equals(call.user() + " " + call.get("product_id"))) {
            return StandInServer.ok(new JSONObject().put("state", -2));
        }
        LocalDate from = vipUntil.getOrDefault(call.user(), LocalDate.now());
        vipUntil.put(call.user(), (from.isBefore(LocalDate.now()) ? LocalDate.now() : from)
                .plusDays(findProduct(call.get("product_id")).getInt("days")));
        return StandInServer.ok(new JSONObject().put("state", 0));
    }

    private List<String> productNames() throws JSONException {
        List<String> names = new ArrayList<>();
        for (JSONObject product : products) {
            names.add(product.getString("product_id") + ": " + product.getInt("days") + " days for " + product.getString("price"));
        }
        return names;
    }

    private List<String> giftNames() throws JSONException {
        List<String> names = new ArrayList<>();
        for (JSONObject product : products) {
            JSONArray gifts = product.getJSONArray("gifts");
            if (gifts.length() > 0) {
                names.add(gifts.getJSONObject(0).getInt("amount") + " vouchers with " + product.getString("product_id"));
            }
        }
        return names;
    }

    private Reply rights(Call call) throws JSONException {
        JSONArray items = new JSONArray();
        JSONObject body = new JSONObject().put("items", items);
        switch (call.get("type")) {
            case "free_book":
                for (Book book : server.getBooks()) {
                    items.put(new JSONObject().put("name", book.name).put("desc", book.author));
                }
                return StandInServer.ok(body.put("title", "Free books for VIP"));
            case "voucher":
                for (String gift : giftNames()) {
                    items.put(new JSONObject().put("name", gift));
                }
                return StandInServer.ok(body.put("title", "VIP vouchers").put("task_text", "Earn more vouchers with tasks"));
            case "medal":
                boolean vip = vipInfo(call.user()).getInt("level") >= 0;
                items.put(new JSONObject().put("name", vip ? "VIP medal: yours" : "VIP medal: not yet yours")
                        .put("desc", "Shown next to your name while you are VIP"));
                return StandInServer.ok(body.put("title", "VIP medal"));
            default:
                return StandInServer.fail(404, "no such perk");
        }
    }

    // ---------------------------------------------------------------- assets

    private List<Purchase> purchasesOf(Call call, String bookId) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase p : purchases.getOrDefault(call.user(), List.of())) {
            if (bookId == null || p.bookId.equals(bookId)) {
                list.add(p);
            }
        }
        return list;
    }

    private Reply assetBooks(Call call) throws Exception {
        List<JSONObject> items = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (Purchase p : purchasesOf(call, null)) {
            Book book = server.getBook(p.bookId);
            if (book != null && seen.add(p.bookId)) {
                items.add(new JSONObject().put("bookId", book.id).put("bookName", book.name).put("bookAuthor", book.author));
            }
        }
        return StandInServer.ok(StandInServer.pageOf(items, call.getInt("page", 1), call.getInt("size", 20)));
    }

    private Reply assetRecords(Call call) throws Exception {
        List<JSONObject> items = new ArrayList<>();
        for (Purchase p : purchasesOf(call, call.get("book_id"))) {
            items.add(new JSONObject().put("row_key", p.rowKey()).put("chapter_id", String.valueOf(p.first))
                    .put("display_name", p.first == p.last ? Book.chapterTitle(p.first) : Book.chapterTitle(p.first) + " - " + Book.chapterTitle(p.last))
                    .put("count", p.last - p.first + 1).put("coin", p.coin).put("create_time", p.time));
        }
        return StandInServer.ok(StandInServer.pageOf(items, call.getInt("page", 1), call.getInt("size", 20)));
    }

    private Reply assetDownloads(Call call) throws Exception {
        List<JSONObject> items = new ArrayList<>();
        for (Purchase p : purchasesOf(call, call.get("book_id"))) {
            for (int i = p.first; p.rowKey().equals(call.get("row_key")) && i <= p.last; i++) {
                items.add(new JSONObject().put("id", String.valueOf(i)).put("name", Book.chapterTitle(i))
                        .put("price", p.coin / (p.last - p.first + 1) + " coins"));
            }
        }
        return StandInServer.ok(StandInServer.pageOf(items, call.getInt("page", 1), call.getInt("size", 20)));
    }

    /** Where to download a bought book; a book the user did not buy gets an error. */
    private Reply downloadInfo(Call call) throws JSONException {
        Book book = server.getBook(call.get("book_id"));
        if (book == null || purchasesOf(call, book.id).isEmpty()) {
            return StandInServer.fail(NO_ACCOUNT, "not bought");
        }
        return StandInServer.ok(new JSONObject().put("book", new JSONObject().put("full_name", book.name).put("type", 0))
                .put("download", new JSONObject().put("url", book.filePath()).put("file_size", book.text().length())));
    }

    // ---------------------------------------------------------------- shelf sync and daily sign-in

    /** Adds the app's shelf books ("books", ids joined by commas) to the user's shelf and answers the whole shelf. */
    private Reply syncShelf(Call call) throws JSONException {
        if (user(call) == null) {
            return StandInServer.fail(NO_ACCOUNT, "no account");
        }
        Set<String> shelf = shelves.computeIfAbsent(call.user(), k -> new LinkedHashSet<>());
        JSONArray list = new JSONArray();
        synchronized (shelf) {
            for (String id : call.get("books").split(",")) {
                if (server.getBook(id) != null) {
                    shelf.add(id);
                }
            }
            for (String id : shelf) {
                Book book = server.getBook(id);
                list.put(new JSONObject().put("book_id", book.id).put("name", book.name).put("author", book.author));
            }
        }
        return StandInServer.ok(new JSONObject().put("list", list));
    }

    private List<String> shelfNames(String userName) {
        List<String> names = new ArrayList<>();
        for (String id : shelves.getOrDefault(userName, Set.of())) {
            names.add(server.getBook(id).name);
        }
        return names;
    }

    /** Signs the user in for today (5 coins the first time a day). */
    private Reply signPage(Call call) throws JSONException {
        User user = user(call);
        if (user == null) {
            return StandInServer.html("Daily sign-in", "<p>Log in to sign in.</p>");
        }
        Set<LocalDate> days = signDays.computeIfAbsent(user.name, k -> ConcurrentHashMap.newKeySet());
        if (days.add(LocalDate.now())) {
            user.coins += 5;
        }
        return StandInServer.html("Daily sign-in", "<p>Signed in today. Days signed: " + days.size() + ". Your coins: " + user.coins + "</p>");
    }

    private static String list(List<String> items) {
        StringBuilder sb = new StringBuilder("<ul>");
        for (String item : items) {
            sb.append("<li>").append(StandInServer.escape(item)).append("</li>");
        }
        return sb.append("</ul>").toString();
    }
}
