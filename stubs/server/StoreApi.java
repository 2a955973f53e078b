// Stand-in of the app's server, the book store: the calls of this area, answered from the server's memory.
package server;

/** Store pages, book detail, trial and download, comments, coupons, vouchers, charge records, subjects, book lists and welfare pages. */
final class StoreApi {
    StoreApi(StandInServer server) {
    }
}
