// Stand-in of the app's server: a small local HTTP server (JDK HttpServer on 127.0.0.1) for runs and tests.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves, from its own memory:
 * <ul>
 * <li>the calls that each area registers with {@link #route} (an exact path) or {@link #page}
 * (an {@code /app/app.php?ca=…} page, plain HTML); the areas are the classes beside this one;</li>
 * <li>POST /feedback… — stores the UTF-8 body and answers "ok"; an empty body gets 400 and an error text;</li>
 * <li>GET of any path put with {@link #putFile} — the file, with Last-Modified; a request whose
 * If-Modified-Since is not older than the file gets 304. Each book of the catalogue is such a file.</li>
 * </ul>
 * The user of a call is its {@code usr} parameter, which the app appends to every request.
 * Point the app at it with {@code URL.setServerHost(server.getBaseUrl())} or {@code -Dread.server=<base url>}.
 */
public class StandInServer {
    private final Map<String, StoredFile> files = new ConcurrentHashMap<>();
    private final List<String> feedback = new CopyOnWriteArrayList<>();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Handler> pages = new ConcurrentHashMap<>();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    private final Map<String, Book> books = new LinkedHashMap<>();
    /** The book lists: kept by StoreUserApi (search, create), shown by StoreApi's book-list page. */
    final List<JSONObject> bookLists = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    /** One request: method, path, decoded query parameters and body. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;

        Call(String method, String path, Map<String, String> params, byte[] body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int getInt(String name, int def) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The user name that the app sends as {@code usr}, "" when logged out. */
        public String user() {
            return get("usr");
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** A reply: status, content type and bytes. */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] data;

        Reply(int status, String type, byte[] data) {
            this.status = status;
            this.type = type;
            this.data = data;
        }
    }

    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    /** An account of the sign-in stand-in. */
    public static final class User {
        public final String name;
        public final String id;
        public String password;
        public String phone;
        public String nick;
        public String avatar = "";
        public int coins;
        public int vouchers;

        public User(String name, String id, String password, String phone, String nick) {
            this.name = name;
            this.id = id;
            this.password = password;
            this.phone = phone;
            this.nick = nick;
        }
    }

    /** A book of the catalogue: its text is served as the file {@link #filePath()}. */
    public static final class Book {
        public final String id;
        public final String name;
        public final String author;
        public final String category;
        public final String description;
        public final List<String> chapters;

        public Book(String id, String name, String author, String category, String description, List<String> chapters) {
            this.id = id;
            this.name = name;
            this.author = author;
            this.category = category;
            this.description = description;
            this.chapters = chapters;
        }

        public String fileName() {
            return name + ".txt";
        }

        public String filePath() {
            return "/books/" + id + ".txt";
        }

        public String text() {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < chapters.size(); i++) {
                sb.append(chapterTitle(i + 1)).append('\n').append(chapters.get(i)).append("\n\n");
            }
            return sb.toString();
        }

        public static String chapterTitle(int number) {
            return "Chapter " + number;
        }
    }

    private static final class StoredFile {
        final byte[] data;
        final long lastModifiedSeconds;

        StoredFile(byte[] data, long lastModifiedSeconds) {
            this.data = data;
            this.lastModifiedSeconds = lastModifiedSeconds;
        }
    }

    public StandInServer() {
        addUser(new User("reader1", "10001", "secret1", "13800000001", "Reader One"));
        addUser(new User("reader2", "10002", "secret2", "13800000002", "Reader Two"));
        addBook(new Book("1001", "The River Road", "Ann Lake", "novel",
                "Two friends follow a river to the sea.",
                List.of("The river began in the hills.", "They found a boat by the mill.", "The sea was grey and wide.")));
        addBook(new Book("1002", "Night Garden", "Tom Reed", "novel",
                "A garden that only opens at night.",
                List.of("The gate was locked at noon.", "At midnight the flowers woke.")));
        addBook(new Book("1003", "Small Stars", "Mia Stone", "children",
                "Short stories about the sky.",
                List.of("One star was late.", "The moon waited.", "Morning came anyway.")));
        new AccountApi(this);
        new HomeApi(this);
        new ShelfApi(this);
        new StoreApi(this);
        new StoreUserApi(this);
        new PluginApi(this);
        new FeedbackApi(this);
    }

    /** Binds a free port on 127.0.0.1 and starts serving. */
    public StandInServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/feedback", this::handleFeedback);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "StandInServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** e.g. "http://127.0.0.1:41234" */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Stores (or replaces) a file served at {@code path}, last modified now. */
    public void putFile(String path, byte[] data) {
        files.put(path, new StoredFile(data.clone(), Instant.now().getEpochSecond()));
    }

    /** The feedback messages received so far, oldest first. */
    public List<String> getFeedback() {
        return new ArrayList<>(feedback);
    }

    /** Answers GET/POST of {@code path} (exact, without the query). */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Answers {@code /app/app.php?ca=<ca>}. */
    public void page(String ca, Handler handler) {
        pages.put(ca, handler);
    }

    public void addUser(User user) {
        users.put(user.name, user);
    }

    /** The account named {@code name}, or null. */
    public User getUser(String name) {
        return users.get(name);
    }

    /** The account whose phone is {@code phone}, or null. */
    public User findUserByPhone(String phone) {
        for (User user : users.values()) {
            if (phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    /** Keeps the code "sent" to {@code phone}. */
    public void setSentCode(String phone, String code) {
        sentCodes.put(phone, code);
    }

    /** The last code "sent" to {@code phone}, or null. */
    public String getSentCode(String phone) {
        return sentCodes.get(phone);
    }

    public synchronized void addBook(Book book) {
        books.put(book.id, book);
        putFile(book.filePath(), book.text().getBytes(StandardCharsets.UTF_8));
    }

    public synchronized Book getBook(String id) {
        return books.get(id);
    }

    public synchronized List<Book> getBooks() {
        return new ArrayList<>(books.values());
    }

    /** {"code":0,"body":body} */
    public static Reply ok(Object body) throws JSONException {
        return json(new JSONObject().put("code", 0).put("body", body == null ? new JSONObject() : body));
    }

    /** {"code":code,"msg":msg} */
    public static Reply fail(int code, String msg) throws JSONException {
        return json(new JSONObject().put("code", code).put("msg", msg));
    }

    public static Reply json(Object value) {
        return new Reply(200, "application/json; charset=UTF-8", value.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A plain HTML page with a title and the given body HTML. */
    public static Reply html(String title, String bodyHtml) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1>" + bodyHtml + "</body></html>";
        return new Reply(200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply text(int status, String text) {
        return new Reply(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The items of {@code page} (1-based) of {@code size} as {"list":[…],"has_more":…}. */
    public static JSONObject pageOf(List<JSONObject> items, int page, int size) throws JSONException {
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        int to = Math.min(items.size(), from + size);
        JSONArray list = new JSONArray();
        for (int i = from; i < to; i++) {
            list.put(items.get(i));
        }
        return new JSONObject().put("list", list).put("has_more", to < items.size());
    }

    private void handleFeedback(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "error: POST only");
            return;
        }
        String message = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (message.isEmpty()) {
            send(exchange, 400, "error: empty message");
            return;
        }
        feedback.add(message);
        send(exchange, 200, "ok");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
        Handler handler = "/app/app.php".equals(path) ? pages.get(params.getOrDefault("ca", "")) : routes.get(path);
        if (handler == null) {
            handleFile(exchange);
            return;
        }
        byte[] body = readAll(exchange.getRequestBody());
        if (body.length > 0 && String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"))
                .startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
        }
        Reply reply;
        try {
            reply = handler.handle(new Call(exchange.getRequestMethod(), path, params, body));
        } catch (Exception e) {
            reply = text(500, "error: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.data.length == 0 ? -1 : reply.data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.data);
        }
    }

    private void handleFile(HttpExchange exchange) throws IOException {
        StoredFile file = files.get(exchange.getRequestURI().getPath());
        if (file == null) {
            send(exchange, 404, "error: not found");
            return;
        }
        if (!"GET".equals(exchange.getRequestMethod()) && !"HEAD".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "error: GET only");
            return;
        }
        exchange.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(
                ZonedDateTime.ofInstant(Instant.ofEpochSecond(file.lastModifiedSeconds), ZoneOffset.UTC)));
        String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
        if (since != null && file.lastModifiedSeconds <= parseSeconds(since)) {
            exchange.sendResponseHeaders(304, -1);
            exchange.close();
            return;
        }
        String type = URLConnection.guessContentTypeFromName(exchange.getRequestURI().getPath());
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(200, head ? -1 : file.data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(file.data);
            }
        }
    }

    private static Map<String, String> parseQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    /** An unreadable date counts as "never", so the file is sent. */
    private static long parseSeconds(String httpDate) {
        try {
            return ZonedDateTime.parse(httpDate, DateTimeFormatter.RFC_1123_DATE_TIME).toEpochSecond();
        } catch (DateTimeParseException e) {
            return Long.MIN_VALUE;
        }
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }

    /** Runs the server until the process is stopped, printing its base URL. */
    public static void main(String[] args) throws Exception {
        StandInServer s = new StandInServer().start();
        System.out.println(s.getBaseUrl());
        Thread.currentThread().join();
    }
}
