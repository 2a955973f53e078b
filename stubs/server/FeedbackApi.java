// Stand-in of the app's server, feedback: the calls of this area, answered from the server's memory.
package server;

/** Each user's feedback records, their replies and uploaded photos. */
final class FeedbackApi {
    FeedbackApi(StandInServer server) {
    }
}
