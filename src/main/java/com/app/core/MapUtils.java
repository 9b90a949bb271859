package com.app.core;

import java.util.Map;

/**
 * Reads the log header switches (assets/log_header.json): a field the map sets to false is left out
 * (isMissing), a field it sets to true is sent (isPresent). Basic fields go out unless switched off,
 * device identifiers only when switched on.
 */
public final class MapUtils {

    private MapUtils() {
    }

    public static boolean isPresent(String key, Map map) {
        return map != null && isTrue(map.get(key));
    }

    public static boolean isMissing(String key, Map map) {
        return map != null && map.containsKey(key) && !isTrue(map.get(key));
    }

    private static boolean isTrue(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        if (value instanceof String) {
            return "true".equalsIgnoreCase((String) value) || "1".equals(value);
        }
        return false;
    }
}
