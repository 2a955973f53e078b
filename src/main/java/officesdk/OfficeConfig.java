package officesdk;

import com.torbedor.iReader.plugin.PluginOffice;

/**
 * Where the office engine SDK lives: the office plugin's SDK path.
 */
public final class OfficeConfig {
    private OfficeConfig() {
    }

    public static String getSdkPath() {
        return PluginOffice.sdkPath;
    }
}
