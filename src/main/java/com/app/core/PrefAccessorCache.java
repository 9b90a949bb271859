/*
 * Caches one IPrefAccessor per preferences name, creating a SharedPrefAccessor on the first
 * request and returning that same instance on later calls.
 */
package com.app.core;

import android.content.Context;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.util.sp.IPrefAccessor;

import java.util.HashMap;
import java.util.Map;

public class PrefAccessorCache {
    private static final Map<String, IPrefAccessor> accessorCache = new HashMap<>();

    public static IPrefAccessor getPrefAccessor(Context context, String name) {
        // A null context or empty name yields null and creates nothing.
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        IPrefAccessor prefAccessor = accessorCache.get(name);
        if (prefAccessor == null) {
            // The cached accessor is built with the first caller's context; contexts passed later
            // for the same name are not used.
            prefAccessor = new SharedPrefAccessor(context, name);
            accessorCache.put(name, prefAccessor);
        }
        return prefAccessor;
    }
}
