// Stand-in of the app's server, plug-ins and updates: the calls of this area, answered from the server's memory.
package server;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The plug-ins the server holds and the app's latest release.
 * <ul>
 * <li>{@code app.php?ca=Plugin.Download&plugin_id=ID} — the plug-in file of ID (404 when the server holds none);</li>
 * <li>{@code /common/download_info?plugin=ID} — {"version":…,"mDonwloadUrl":…} of that file;</li>
 * <li>{@code app.php?ca=Upgrade.Check} — {"version":…,"url":…} of the latest release, whose page is
 * {@code app.php?ca=Upgrade.Download}.</li>
 * </ul>
 * The plug-in files are the stand-in plug-ins built from stubs/plugin and the language pack of the
 * test data (plugin-res.apk), read from the class path; each one's version is the one its
 * assets/plugin.meta names.
 */
final class PluginApi {
    private static final String[] HELD = {"pluginweb_search_mingyue", "pluginweb_chatstory", "pluginwebdiff_pdf", "plugin_office"};
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final String latestVersion = "1.1";

    PluginApi(StandInServer server) {
        for (String id : HELD) {
            hold(id, "/plugins/" + id + ".apk");
        }
        hold("pluginweb_res_mingyue", "/plugin-res.apk");
        server.page("Plugin.Download", call -> {
            byte[] file = files.get(call.get("plugin_id"));
            return file == null ? StandInServer.text(404, "error: no such plug-in")
                    : new StandInServer.Reply(200, "application/zip", file);
        });
        server.route("/common/download_info", call -> {
            String id = call.get("plugin");
            byte[] file = files.get(id);
            if (file == null) {
                return StandInServer.fail(1, "no such plug-in");
            }
            return StandInServer.ok(new JSONObject().put("version", version(file))
                    .put("mDonwloadUrl", server.getBaseUrl() + "/app/app.php?ca=Plugin.Download&plugin_id=" + id));
        });
        server.page("Upgrade.Check", call -> StandInServer.ok(new JSONObject().put("version", latestVersion)
                .put("url", server.getBaseUrl() + "/app/app.php?ca=Upgrade.Download")));
        server.page("Upgrade.Download", call -> StandInServer.html("Read " + latestVersion,
                "<p>Version " + latestVersion + " is the latest release.</p>"));
    }

    private void hold(String id, String resource) {
        try (InputStream in = PluginApi.class.getResourceAsStream(resource)) {
            if (in != null) {
                files.put(id, in.readAllBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The version that the file's assets/plugin.meta names, 0 when it names none. */
    private static double version(byte[] file) throws Exception {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(file))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if ("assets/plugin.meta".equals(entry.getName())) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    zip.transferTo(out);
                    return new JSONObject(out.toString("UTF-8")).optDouble("version", 0);
                }
            }
        }
        return 0;
    }
}
