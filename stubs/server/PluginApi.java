// Stand-in of the app's server, plug-ins and updates: the calls of this area, answered from the server's memory.
package server;

/** The plug-ins the server holds, their downloads and the app's update check. */
final class PluginApi {
    PluginApi(StandInServer server) {
    }
}
