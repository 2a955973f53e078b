// Stand-in of the app's server, the shelf's server calls: the calls of this area, answered from the server's memory.
package server;

/** Chapter downloads, recommended books and the online book detail page for books on the shelf. */
final class ShelfApi {
    ShelfApi(StandInServer server) {
    }
}
