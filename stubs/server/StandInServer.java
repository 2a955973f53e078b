// Stand-in of the app's server: a small local HTTP server (JDK HttpServer on 127.0.0.1) for runs and tests.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves, from its own memory:
 * <ul>
 * <li>POST /feedback… — stores the UTF-8 body and answers "ok"; an empty body gets 400 and an error text.</li>
 * <li>GET of any path put with {@link #putFile} — the file, with Last-Modified; a request whose
 * If-Modified-Since is not older than the file gets 304.</li>
 * </ul>
 * Point the app at it with {@code URL.setServerHost(server.getBaseUrl())} or {@code -Dread.server=<base url>}.
 */
public class StandInServer {
    private final Map<String, StoredFile> files = new ConcurrentHashMap<>();
    private final List<String> feedback = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    private static final class StoredFile {
        final byte[] data;
        final long lastModifiedSeconds;

        StoredFile(byte[] data, long lastModifiedSeconds) {
            this.data = data;
            this.lastModifiedSeconds = lastModifiedSeconds;
        }
    }

    /** Binds a free port on 127.0.0.1 and starts serving. */
    public StandInServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/feedback", this::handleFeedback);
        server.createContext("/", this::handleFile);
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
