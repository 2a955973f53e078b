// Stand-in of the app's server, plug-ins and updates: the calls of this area, answered from the server's memory.
package server;

import org.json.JSONObject;

/**
 * The app's latest release: {@code app.php?ca=Upgrade.Check} answers {"version":…,"url":…} of it,
 * whose page is {@code app.php?ca=Upgrade.Download}.
 */
final class PluginApi {
    private final String latestVersion = "1.1";

    PluginApi(StandInServer server) {
        server.page("Upgrade.Check", call -> StandInServer.ok(new JSONObject().put("version", latestVersion)
                .put("url", server.getBaseUrl() + "/app/app.php?ca=Upgrade.Download")));
        server.page("Upgrade.Download", call -> StandInServer.html("Read " + latestVersion,
                "<p>Version " + latestVersion + " is the latest release.</p>"));
    }
}
