/* Stand-in for the server-environment switcher (com.galdetix.env): the app runs on the one configured
 * environment, "online"; nothing switches it. */
package com.galdetix.env;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Key-value store of the switcher, kept for the life of the process. */
public final class CoreDataStore {
    private static final CoreDataStore INSTANCE = new CoreDataStore();
    private final Map<String, String> values = new ConcurrentHashMap<>();

    private CoreDataStore() {
    }

    public static CoreDataStore getInstance() {
        return INSTANCE;
    }

    public void putString(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public String getString(String key) {
        return values.get(key);
    }
}
