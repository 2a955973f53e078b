// Stand-in of the app's server, the book store: the calls of this area, answered from the server's memory.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Store pages (home with banners, channels and subjects; lists by key; book detail), trial and
 * download of a book's file, and comments with their replies and agrees, kept per topic
 * (a book id, or a channel's or subject's topic id with its channel).
 */
final class StoreApi {
    /** Channels, subjects, book lists and activities: a named group of catalogue books. */
    static final class Group {
        final String id;
        final String label;
        final String title;
        final String content;
        final List<String> bookIds;

        Group(String id, String label, String title, String content, String... bookIds) {
            this.id = id;
            this.label = label;
            this.title = title;
            this.content = content;
            this.bookIds = Arrays.asList(bookIds);
        }
    }

    static final class ReplyItem {
        final String id;
        final String commentId;
        final String parentId;
        final String userName;
        final String repliedNick;
        final String content;
        final String time = now();
        boolean deleted;

        ReplyItem(String id, String commentId, String parentId, String userName, String repliedNick, String content) {
            this.id = id;
            this.commentId = commentId;
            this.parentId = parentId;
            this.userName = userName;
            this.repliedNick = repliedNick;
            this.content = content;
        }
    }

    static final class Comment {
        final String id;
        final String topic;
        final String userName;
        final String content;
        final int vote;
        final String time = now();
        final Set<String> agrees = new LinkedHashSet<>();
        final List<ReplyItem> replies = new ArrayList<>();
        boolean deleted;

        Comment(String id, String topic, String userName, String content, int vote) {
            this.id = id;
            this.topic = topic;
            this.userName = userName;
            this.content = content;
            this.vote = vote;
        }
    }

    private final StandInServer server;
    /** Banners: {title, picture path, link}. */
    private final List<String[]> banners = new ArrayList<>();
    private final Map<String, Group> channels = new LinkedHashMap<>();
    private final Map<String, Group> subjects = new LinkedHashMap<>();
    private final Group activity = new Group("1", "", "Free this week", "", "1002");
    private final List<Comment> comments = new ArrayList<>();
    private int nextId = 1;

    StoreApi(StandInServer server) {
        this.server = server;
        addBanner("Two friends follow a river", "native://bookdetail?id=1001&name=The%20River%20Road", 0x4C8DAC);
        addBanner("Stories of the sky", "https://store.example/store/web/subject?id=1", 0xAC6A4C);
        channels.put("1", new Group("1", "", "Featured", "", "1001", "1002", "1003"));
        channels.put("2", new Group("2", "", "For young readers", "", "1003"));
        subjects.put("1", new Group("1", "sky", "Stories of the sky", "Stars, the moon and the morning.", "1003"));
        subjects.put("2", new Group("2", "travel", "On the road", "Journeys by river and by road.", "1001"));
        int[] colours = {0x6B8E23, 0x8C6BAC, 0xB0604C};
        List<StandInServer.Book> books = server.getBooks();
        for (int i = 0; i < books.size(); i++) {
            server.putFile("/store/pic/" + books.get(i).id + ".png", png(300, 400, colours[i % colours.length]));
        }
        for (Group subject : subjects.values()) {
            server.putFile("/store/pic/subject" + subject.id + ".png", png(600, 200, colours[Integer.parseInt(subject.id) % colours.length]));
        }
        Comment first = addComment("1001", "reader2", "A calm, lovely read.", 4);
        first.agrees.add("reader2");
        for (String text : new String[]{"Agreed.", "The boat scene!", "Read it twice.", "Same here.", "Lovely ending.", "Thanks for the tip."}) {
            first.replies.add(new ReplyItem(String.valueOf(nextId++), first.id, first.id, "reader2", null, text));
        }
        addComment("1001", "reader2", "The middle felt slow to me.", 3);
        addComment("1002", "reader2", "Read it under the stars.", 5);

        server.route("/store/home", call -> StandInServer.ok(home()));
        server.route("/store/list", this::list);
        server.route("/store/subject/list", call -> StandInServer.ok(StandInServer.pageOf(
                groupsJson(subjects.values(), call.get("label")), call.getInt("page", 1), call.getInt("size", 10))));
        server.route("/store/book/detail", call -> bookReply(call, false));
        server.route("/store/book/trial", call -> bookReply(call, true));
        server.route("/store/web/subject", this::subjectPage);
        server.route("/comment/list", this::commentList);
        server.route("/comment/replies", this::replies);
        server.route("/comment/get", this::getComment);
        server.route("/comment/add", this::add);
        server.route("/comment/delete", this::delete);
        server.route("/comment/agree", this::agree);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    /** A plain picture of one colour, served as the banner's or cover's image. */
    private static byte[] png(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private void addBanner(String title, String link, int rgb) {
        String pic = "/store/pic/banner" + (banners.size() + 1) + ".png";
        server.putFile(pic, png(600, 240, rgb));
        banners.add(new String[]{title, pic, link});
    }

    private synchronized Comment addComment(String topic, String userName, String content, int vote) {
        Comment comment = new Comment(String.valueOf(nextId++), topic, userName, content, vote);
        comments.add(comment);
        return comment;
    }

    private JSONObject bookJson(StandInServer.Book book) throws JSONException {
        return new JSONObject().put("id", book.id).put("name", book.name).put("author", book.author)
                .put("category", book.category).put("description", book.description)
                .put("cover", "/store/pic/" + book.id + ".png");
    }

    private JSONArray booksJson(List<String> ids) throws JSONException {
        JSONArray list = new JSONArray();
        for (String id : ids) {
            StandInServer.Book book = server.getBook(id);
            if (book != null) {
                list.put(bookJson(book));
            }
        }
        return list;
    }

    /** Groups with this label (all when it is empty), as subjects. */
    private List<JSONObject> groupsJson(Iterable<Group> groups, String label) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (Group group : groups) {
            if (label.isEmpty() || label.equals(group.label)) {
                list.add(new JSONObject().put("id", group.id).put("title", group.title)
                        .put("content", group.content).put("banner_url", "/store/pic/subject" + group.id + ".png"));
            }
        }
        return list;
    }

    private JSONObject home() throws JSONException {
        JSONArray bannerList = new JSONArray();
        for (String[] banner : banners) {
            bannerList.put(new JSONObject().put("title", banner[0]).put("url", banner[1]).put("link", banner[2]));
        }
        JSONArray channelList = new JSONArray();
        for (Group channel : channels.values()) {
            channelList.put(new JSONObject().put("id", channel.id).put("name", channel.title).put("books", booksJson(channel.bookIds)));
        }
        return new JSONObject().put("banners", bannerList).put("channels", channelList)
                .put("subjects", new JSONArray(groupsJson(subjects.values(), "")));
    }

    /** Books of a store list page by its type: 3/4 category, 6 channel, 7 book list, 12 subject, 13 activities. */
    private StandInServer.Reply list(StandInServer.Call call) throws JSONException {
        String key = call.get("key");
        Group group;
        switch (call.getInt("type", 0)) {
            case 3:
            case 4:
                List<String> ids = new ArrayList<>();
                for (StandInServer.Book book : server.getBooks()) {
                    if (book.category.equals(key)) {
                        ids.add(book.id);
                    }
                }
                group = new Group(key, "", key, "", ids.toArray(new String[0]));
                break;
            case 6:
                group = channels.get(key);
                break;
            case 7:
                group = bookList(key);
                break;
            case 12:
                group = subjects.get(key);
                break;
            case 13:
                group = activity;
                break;
            default:
                group = null;
        }
        if (group == null) {
            return StandInServer.fail(404, "no such list");
        }
        return StandInServer.ok(new JSONObject().put("title", group.title).put("content", group.content)
                .put("list", booksJson(group.bookIds)));
    }

    /** A book list that StoreUserApi keeps (made on the create screen, found by the search). */
    private Group bookList(String id) {
        for (JSONObject list : server.bookLists) {
            if (list.optString("id").equals(id)) {
                JSONArray books = list.optJSONArray("books");
                String[] ids = new String[books.length()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = books.optString(i);
                }
                return new Group(id, "", list.optString("name"), list.optString("description"), ids);
            }
        }
        return null;
    }

    /** The detail of a book (as DeepLinkHandler.parseBookDetail reads it) or its trial download. */
    private StandInServer.Reply bookReply(StandInServer.Call call, boolean trial) throws JSONException {
        StandInServer.Book book = server.getBook(call.get("book_id"));
        if (book == null) {
            return StandInServer.fail(404, "no such book");
        }
        // Each catalogue book is one file (type 1, not the chapter-pack type 0 nor a cartoon).
        JSONObject detail = bookJson(book).put("full_name", book.name).put("type", 1).put("lang", 0);
        if (!trial) {
            return StandInServer.ok(detail);
        }
        String url = server.getBaseUrl() + book.filePath();
        JSONObject download = new JSONObject().put("url", url).put("batch_url", url)
                .put("start_chapter_id", 1).put("end_chapter_id", book.chapters.size())
                .put("file_size", book.text().getBytes(StandardCharsets.UTF_8).length)
                .put("drm_version", 0).put("is_need_drm", false);
        return StandInServer.ok(new JSONObject().put("book", detail).put("download", download));
    }

    /** The web page of a subject, for http links into the store. */
    private StandInServer.Reply subjectPage(StandInServer.Call call) {
        Group subject = subjects.get(call.get("id"));
        if (subject == null) {
            return StandInServer.text(404, "error: no such subject");
        }
        StringBuilder body = new StringBuilder("<p>").append(StandInServer.escape(subject.content)).append("</p><ul>");
        for (String id : subject.bookIds) {
            StandInServer.Book book = server.getBook(id);
            body.append("<li><a href=\"native://bookdetail?id=").append(id).append("\">")
                    .append(StandInServer.escape(book.name)).append("</a> by ").append(StandInServer.escape(book.author)).append("</li>");
        }
        return StandInServer.html(subject.title, body.append("</ul>").toString());
    }

    private static String topic(StandInServer.Call call) {
        return call.get("channel").isEmpty() ? call.get("topic_id") : call.get("channel") + ":" + call.get("topic_id");
    }

    private String nick(String userName) {
        StandInServer.User user = server.getUser(userName);
        return user == null ? userName : user.nick;
    }

    private JSONObject replyJson(ReplyItem reply) throws JSONException {
        return new JSONObject().put("id", reply.id).put("parent_comment_id", reply.commentId)
                .put("parent_id", reply.parentId).put("user_name", reply.userName).put("nick_name", nick(reply.userName))
                .put("replied_nick_name", reply.repliedNick).put("content", reply.content)
                .put("status", reply.deleted ? "delete" : "").put("time", reply.time);
    }

    /** Replies newest first. */
    private static List<ReplyItem> newestFirst(Comment comment) {
        List<ReplyItem> replies = new ArrayList<>(comment.replies);
        Collections.reverse(replies);
        return replies;
    }

    private JSONObject commentJson(Comment comment, String user) throws JSONException {
        JSONArray replies = new JSONArray();
        for (ReplyItem reply : newestFirst(comment)) {
            if (replies.length() < 5) {
                replies.put(replyJson(reply));
            }
        }
        return new JSONObject().put("id", comment.id).put("user_name", comment.userName)
                .put("nick_name", nick(comment.userName)).put("content", comment.content)
                .put("status", comment.deleted ? "delete" : "").put("time", comment.time).put("vote", comment.vote)
                .put("agree_count", comment.agrees.size()).put("reply_count", comment.replies.size())
                .put("can_agree", !comment.agrees.contains(user)).put("replies", replies);
    }

    /** A topic's comments by sort: 1 newest first, 2 most agreed first, 3 only the editor's. */
    private synchronized StandInServer.Reply commentList(StandInServer.Call call) throws JSONException {
        String topic = topic(call);
        int sort = call.getInt("sort", 1);
        List<Comment> list = new ArrayList<>();
        for (Comment comment : comments) {
            if (comment.topic.equals(topic) && (sort != 3 || comment.userName.equals(call.get("editor_user")))) {
                list.add(0, comment);
            }
        }
        if (sort == 2) {
            list.sort((a, b) -> b.agrees.size() - a.agrees.size());
        }
        List<JSONObject> items = new ArrayList<>();
        for (Comment comment : list) {
            items.add(commentJson(comment, call.user()));
        }
        int size = Math.max(1, call.getInt("size", 20));
        return StandInServer.ok(StandInServer.pageOf(items, call.getInt("page", 1), size)
                .put("page_count", (items.size() + size - 1) / size));
    }

    private Comment findComment(String id) {
        for (Comment comment : comments) {
            if (comment.id.equals(id)) {
                return comment;
            }
        }
        return null;
    }

    private synchronized StandInServer.Reply replies(StandInServer.Call call) throws JSONException {
        Comment comment = findComment(call.get("comment_id"));
        if (comment == null) {
            return StandInServer.fail(404, "no such comment");
        }
        List<JSONObject> items = new ArrayList<>();
        for (ReplyItem reply : newestFirst(comment)) {
            items.add(replyJson(reply));
        }
        int size = Math.max(1, call.getInt("size", 5));
        return StandInServer.ok(StandInServer.pageOf(items, call.getInt("page", 1), size)
                .put("page_count", (items.size() + size - 1) / size));
    }

    private synchronized StandInServer.Reply getComment(StandInServer.Call call) throws JSONException {
        Comment comment = findComment(call.get("id"));
        return comment == null ? StandInServer.fail(404, "no such comment")
                : StandInServer.ok(new JSONObject().put("comment", commentJson(comment, call.user())));
    }

    /** A new comment on the topic, or with parent_comment_id a reply to reply_id under that comment. */
    private synchronized StandInServer.Reply add(StandInServer.Call call) throws JSONException {
        String user = call.user();
        String content = call.get("content").trim();
        if (server.getUser(user) == null) {
            return StandInServer.fail(401, "not signed in");
        }
        if (content.isEmpty()) {
            return StandInServer.fail(400, "empty comment");
        }
        if (call.get("parent_comment_id").isEmpty()) {
            return StandInServer.ok(new JSONObject().put("comment", commentJson(addComment(topic(call), user, content, 0), user)));
        }
        Comment comment = findComment(call.get("parent_comment_id"));
        if (comment == null) {
            return StandInServer.fail(404, "no such comment");
        }
        String repliedNick = null;
        for (ReplyItem reply : comment.replies) {
            if (reply.id.equals(call.get("reply_id"))) {
                repliedNick = nick(reply.userName);
            }
        }
        ReplyItem reply = new ReplyItem(String.valueOf(nextId++), comment.id, repliedNick == null ? comment.id : call.get("reply_id"),
                user, repliedNick, content);
        comment.replies.add(reply);
        return StandInServer.ok(new JSONObject().put("reply", replyJson(reply)));
    }

    /** Marks the user's own comment or reply deleted. */
    private synchronized StandInServer.Reply delete(StandInServer.Call call) throws JSONException {
        String id = call.get("id");
        for (Comment comment : comments) {
            if ("comment".equals(call.get("type")) && comment.id.equals(id) && comment.userName.equals(call.user())) {
                comment.deleted = true;
                return StandInServer.ok(null);
            }
            for (ReplyItem reply : comment.replies) {
                if ("reply".equals(call.get("type")) && reply.id.equals(id) && reply.userName.equals(call.user())) {
                    reply.deleted = true;
                    return StandInServer.ok(null);
                }
            }
        }
        return StandInServer.fail(403, "not yours or no such item");
    }

    private synchronized StandInServer.Reply agree(StandInServer.Call call) throws JSONException {
        Comment comment = findComment(call.get("comment_id"));
        if (comment == null || server.getUser(call.user()) == null) {
            return StandInServer.fail(400, "cannot agree");
        }
        comment.agrees.add(call.user());
        return StandInServer.ok(new JSONObject().put("agree_count", comment.agrees.size()));
    }
}
