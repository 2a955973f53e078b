// Stand-in of the app's server, the shelf's server calls: the calls of this area, answered from the server's memory.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** Chapter downloads, recommended books and the online book detail page for books on the shelf. */
final class ShelfApi {
    ShelfApi(StandInServer server) {
        // GET /book/chapter/download?bookId=&chapterId= : the chapter's text (title line, then text)
        server.route("/book/chapter/download", call -> {
            StandInServer.Book book = server.getBook(call.get("bookId"));
            int chapter = call.getInt("chapterId", 0);
            if (book == null || chapter < 1 || chapter > book.chapters.size()) {
                return StandInServer.text(404, "error: no such chapter");
            }
            String text = StandInServer.Book.chapterTitle(chapter) + "\n" + book.chapters.get(chapter - 1) + "\n";
            return new StandInServer.Reply(200, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        });
        // ca=Bookshelf.Recommend&num= : the first num books of the catalogue, each with its file
        server.page("Bookshelf.Recommend", call -> {
            List<StandInServer.Book> books = server.getBooks();
            JSONArray list = new JSONArray();
            for (int i = 0; i < books.size() && i < call.getInt("num", 3); i++) {
                StandInServer.Book book = books.get(i);
                list.put(new JSONObject().put("book_id", Integer.parseInt(book.id)).put("type", "0")
                        .put("book_name", book.name).put("file_name", book.fileName())
                        .put("download_url", server.getBaseUrl() + book.filePath()));
            }
            return StandInServer.ok(list);
        });
        // book.php?pk=CLIENT_BOOK_DETAIL&key=17B<id> : the book's online detail page
        server.route("/zyhw/u/p/book.php", call -> {
            String key = call.get("key");
            StandInServer.Book book = key.startsWith("17B") ? server.getBook(key.substring(3)) : null;
            if (!"CLIENT_BOOK_DETAIL".equals(call.get("pk")) || book == null) {
                return StandInServer.text(404, "error: no such book");
            }
            StringBuilder body = new StringBuilder("<p>" + StandInServer.escape(book.author) + " · "
                    + StandInServer.escape(book.category) + "</p><p>" + StandInServer.escape(book.description) + "</p><ol>");
            for (int i = 1; i <= book.chapters.size(); i++) {
                body.append("<li>").append(StandInServer.Book.chapterTitle(i)).append("</li>");
            }
            return StandInServer.html(book.name, body.append("</ol>").toString());
        });
    }
}
