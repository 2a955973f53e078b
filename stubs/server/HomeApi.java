// Stand-in of the app's server, home, first launch, config and messages: the calls of this area, answered from the server's memory.
package server;

/** First-launch books, the client config and each user's messages with their unread counts. */
final class HomeApi {
    HomeApi(StandInServer server) {
    }
}
