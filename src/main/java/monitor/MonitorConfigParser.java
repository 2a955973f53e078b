package monitor;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/**
 * Reads the monitor config (key=value lines). Monitoring is on when the file has entries and
 * does not say enable=false.
 */
public class MonitorConfigParser {

    public boolean parse(String content) {
        Properties props = new Properties();
        try {
            props.load(new StringReader(content));
        } catch (IOException e) {
            return false;
        }
        return !props.isEmpty() && !"false".equalsIgnoreCase(props.getProperty("enable", "true").trim());
    }
}
