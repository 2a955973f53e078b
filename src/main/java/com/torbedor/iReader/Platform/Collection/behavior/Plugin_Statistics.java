package com.torbedor.iReader.Platform.Collection.behavior;

import java.util.HashMap;

/**
 * Parameter map helper used by plugin and setting pages for {@link BEvent#umEvent}.
 */
public final class Plugin_Statistics {
    private Plugin_Statistics() {
    }

    public static HashMap<String, String> getHashMap(String key, String value) {
        return BehaviorParams.create(key, value);
    }
}
