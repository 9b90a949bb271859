/* Stand-in for the server-environment switcher (com.galdetix.env): the app runs on the one configured
 * environment, "online"; nothing switches it. */
package com.galdetix.env.cache;

import android.content.Context;

/** Storage the switcher keeps its choices in. */
public interface ICacheService {
    /** Opens the storage in the context; returns the service for chaining. */
    ICacheService initialize(Context context);

    String get(String key, String defValue);

    void save(String key, String value);

    boolean get(String key, boolean defValue);

    void save(String key, boolean value);
}
