// Stand-in of the app's server, feedback: the calls of this area, answered from the server's memory.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each user's feedback records, their replies and uploaded photos (a signed-out user's are kept
 * under the install's {@code client_id}):
 * <ul>
 * <li>Feedback.MyFeedBack — my records, newest first: with {@code page} (and {@code size}) a JSON
 * page {list:[{fb_id, content, create_date, status}], has_more}, else an HTML page of them;</li>
 * <li>Feedback.Detail&amp;fb_id= — the conversation, {list:[{type, content, photoUrl, createTime}]}
 * (type 0 my text, 1 staff text, 2 my photo, 3 staff photo, 4 time);</li>
 * <li>Feedback.Add (form: feedback, despicNum, pics = photo URLs joined by ",") — a new record;</li>
 * <li>Feedback.Reply (form: feedback, fb_reid) — my reply, answered with the conversation;</li>
 * <li>Feedback.Upload (multipart file "pic") — stores the photo, answers {url}.</li>
 * </ul>
 */
final class FeedbackApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private static final class Record {
        final int id;
        final String content;
        final String date;
        /** 0 waiting, 1 answered. */
        int status;
        final JSONArray rows = new JSONArray();

        Record(int id, String content, String date) {
            this.id = id;
            this.content = content;
            this.date = date;
        }
    }

    private final StandInServer server;
    private final Map<String, List<Record>> records = new HashMap<>();
    private int nextId = 1;
    private int nextPhoto = 1;

    FeedbackApi(StandInServer server) {
        this.server = server;
        try {
            Record seed = add("reader2", "The chapter list of Night Garden does not open.", new String[0]);
            seed.status = 1;
            row(seed, 1, "Thank you, the chapter list opens again after the next update.", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        server.page("Feedback.MyFeedBack", this::myFeedback);
        server.page("Feedback.Detail", call -> {
            Record record = find(call);
            return record == null ? StandInServer.fail(404, "no such feedback") : conversation(record);
        });
        server.page("Feedback.Add", this::addCall);
        server.page("Feedback.Reply", this::reply);
        server.page("Feedback.Upload", this::upload);
    }

    private synchronized List<Record> of(String user) {
        return records.computeIfAbsent(user, u -> new ArrayList<>());
    }

    private static String owner(StandInServer.Call call) {
        return call.user().isEmpty() ? call.get("client_id") : call.user();
    }

    private synchronized Record find(StandInServer.Call call) {
        int id = call.getInt(call.params.containsKey("fb_reid") ? "fb_reid" : "fb_id", 0);
        for (Record record : of(owner(call))) {
            if (record.id == id) {
                return record;
            }
        }
        return null;
    }

    private synchronized Record add(String user, String text, String[] photos) throws JSONException {
        Record record = new Record(nextId++, text, LocalDateTime.now().format(TIME));
        row(record, 4, "", "");
        row(record, 0, text, "");
        for (String photo : photos) {
            row(record, 2, "", photo);
        }
        of(user).add(0, record);
        return record;
    }

    private static void row(Record record, int type, String content, String photoUrl) throws JSONException {
        record.rows.put(new JSONObject().put("type", type).put("content", StandInServer.escape(content))
                .put("photoUrl", photoUrl).put("createTime", LocalDateTime.now().format(TIME)));
    }

    private synchronized StandInServer.Reply myFeedback(StandInServer.Call call) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        StringBuilder html = new StringBuilder("<ul>");
        for (Record record : of(owner(call))) {
            items.add(new JSONObject().put("fb_id", record.id).put("content", record.content)
                    .put("create_date", record.date).put("status", record.status));
            html.append("<li>").append(StandInServer.escape(record.content)).append(" (").append(record.date).append(")</li>");
        }
        if (call.get("page").isEmpty()) {
            return StandInServer.html("My feedback", items.isEmpty() ? "<p>No feedback yet.</p>" : html + "</ul>");
        }
        return StandInServer.ok(StandInServer.pageOf(items, call.getInt("page", 1), call.getInt("size", 20)));
    }

    private synchronized StandInServer.Reply conversation(Record record) throws JSONException {
        return StandInServer.ok(new JSONObject().put("list", new JSONArray(record.rows.toString())));
    }

    private StandInServer.Reply addCall(StandInServer.Call call) throws JSONException {
        String text = call.get("feedback").trim();
        if (text.isEmpty()) {
            return StandInServer.fail(1, "empty feedback");
        }
        String pics = call.get("pics");
        Record record = add(owner(call), text, pics.isEmpty() ? new String[0] : pics.split(","));
        return StandInServer.ok(new JSONObject().put("fb_id", record.id));
    }

    private StandInServer.Reply reply(StandInServer.Call call) throws JSONException {
        Record record = find(call);
        String text = call.get("feedback").trim();
        if (record == null || text.isEmpty()) {
            return StandInServer.fail(1, record == null ? "no such feedback" : "empty reply");
        }
        synchronized (this) {
            row(record, 4, "", "");
            row(record, 0, text, "");
            record.status = 0;
        }
        return conversation(record);
    }

    /** The bytes of the multipart part named "pic", up to the closing boundary. */
    private StandInServer.Reply upload(StandInServer.Call call) throws JSONException {
        String raw = new String(call.body, StandardCharsets.ISO_8859_1);
        int part = raw.indexOf("name=\"pic\"");
        int start = raw.indexOf("\r\n\r\n", part) + 4;
        int end = raw.lastIndexOf("\r\n--");
        if (part < 0 || end < start) {
            return StandInServer.fail(1, "no picture");
        }
        String path;
        synchronized (this) {
            path = "/photos/" + owner(call) + "/" + nextPhoto++ + ".jpg";
        }
        server.putFile(path, Arrays.copyOfRange(call.body, start, end));
        return StandInServer.ok(new JSONObject().put("url", path));
    }
}
