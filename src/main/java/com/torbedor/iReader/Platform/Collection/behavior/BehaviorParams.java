package com.torbedor.iReader.Platform.Collection.behavior;

import java.util.HashMap;

/**
 * Builds the key/value parameter maps passed with {@link BEvent#umEvent}.
 */
public final class BehaviorParams {
    public static final String OPERATION = "operation";

    private BehaviorParams() {
    }

    /**
     * Pairs keysAndValues up as key, value, key, value...; a trailing odd key is dropped.
     */
    public static HashMap<String, String> create(String... keysAndValues) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    public static HashMap<String, String> build(String key, String value) {
        return create(key, value);
    }

    public static HashMap<String, String> buildParams(String key, String value) {
        return create(key, value);
    }

    public static HashMap<String, String> of(String key, String value) {
        return create(key, value);
    }

    public static HashMap<String, String> stat(String... keysAndValues) {
        return create(keysAndValues);
    }
}
